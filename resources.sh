#!/bin/sh
# Compiles the app's resources and those of its AAR libraries with Debian's aapt (run by Maven in
# generate-sources, after the AARs are copied to target/aar):
# - unpacks each AAR and its classes into target/classes (Maven puts no AAR on the classpath);
# - writes R for com.talmeno.ebc and for each library package whose classes use its own R
#   (androidx.cardview's R ships in src/main/java) into target/generated-sources/r;
# - builds target/resources.ap_ with the assets, and points Robolectric at it.
set -e
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
RES="-S src/main/res"
PKGS=""
for aar in "$T"/aar/*.aar; do
    d="$T/aar-x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    if [ -d "$d/res" ]; then
        # aapt1 knows no <id> element: write those ids as items.
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        RES="$RES -S $d/res"
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ "$pkg" != androidx.cardview ] && [ -f "$d/classes.jar" ] \
        && unzip -p "$d/classes.jar" | grep -aq "$(echo "$pkg" | tr . /)/R\\$"; then
        PKGS="${PKGS:+$PKGS:}$pkg"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" \
    -M src/main/AndroidManifest.xml $RES \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
if [ -d src/main/assets ]; then
    jar -uMf "$T/resources.ap_" -C src/main assets
fi
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.talmeno.ebc
PROPS
