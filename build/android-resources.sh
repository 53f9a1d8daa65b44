#!/usr/bin/env bash
# Runs in Maven's generate-sources phase. Unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes into target/classes (Maven puts no AAR on a class path), makes R
# for the app and for each library package with Debian's aapt, packs the resource APK with the
# assets, and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
gen=$t/generated-sources/r
mkdir -p $t/classes "$gen"
res_args=(-S src/main/res)
pkgs=()
fresh=0
if [ ! -d $t/classes/android ]; then fresh=1; fi
for aar in $t/aars/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ] || [ $fresh = 1 ]; then
        rm -rf "$d"
        unzip -q -o "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -q -o "$j" -d $t/classes -x 'META-INF/*'; fi
        done
    fi
    if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
# aapt runs again only when a resource, an asset or the manifest is newer than its last output.
if [ -f $t/resources.ap_ ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $t/aars -newer $t/resources.ap_ -print -quit)" ]; then
    exit 0
fi
rm -rf "$gen"/*
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" -A src/main/assets \
    -J "$gen" -F $t/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The app keeps its own Manifest class; aapt writes one too because the manifest declares a
# permission.
find "$gen" -name Manifest.java -delete
mkdir -p $t/classes/com/android/tools
cat > $t/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=velvoza.vemus.com.velvoza
PROPS
