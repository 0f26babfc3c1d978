#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource apk with Debian's aapt.
# Usage: tools/aar-aapt.sh <basedir> <build directory>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=com.bluelinelabs.conductor.demo
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -qqo "$jar" -x "META-INF/*" -d "$target/classes" >/dev/null 2>&1 || [ $? -eq 11 ]
        done
    fi
    has_res=false
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        has_res=true
    fi
    if $has_res || [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$packages" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.welsalia.quicktransfer
PROPS
