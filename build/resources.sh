#!/bin/bash
# Unpacks the AAR dependencies that Maven copied to target/aars (their classes go onto the class
# path: target/classes for main AARs, target/test-classes for test-only ones) and runs Debian's aapt
# over the app's resources and the AARs' resources. It writes R for the app's packages and for each
# AAR's package, and the resources apk that Robolectric reads.
set -e
target=$1
gen=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/aar" "$gen"

res_args=()
packages="cn.brivotro.core:org.garvario.rdp.core:org.garvario.rdp.uikit"

# unpack AAR CLASSES_DIR: unzips the AAR once, then its jars into CLASSES_DIR.
unpack() {
    local out="$target/aar/$(basename "$1" .aar)"
    if [ ! -d "$out" ]; then
        mkdir -p "$out"
        unzip -q -o "$1" -d "$out"
    fi
    if [ ! -f "$out/.unpacked" ]; then
        for jar in "$out/classes.jar" "$out"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        touch "$out/.unpacked"
    fi
    unpacked="$out"
}

for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
    if [ -d "$unpacked/res" ] && [ -n "$(ls -A "$unpacked/res")" ]; then
        res_args+=(-S "$unpacked/res")
        package=$(grep -o 'package="[^"]*"' "$unpacked/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        case ":$packages:" in *":$package:"*) ;; *) packages="$packages:$package" ;; esac
    fi
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    --custom-package cn.brivotro.owner \
    --extra-packages "$packages" \
    -J "$gen" -F "$target/resources.ap_"
