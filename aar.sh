#!/usr/bin/env bash
# Run by the pom (generate-sources): unpacks the AARs that Maven copied into target/aar, puts their
# classes on the class path (test-scope ones on the test class path), and has aapt make R for the
# app and every AAR package, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar/x && mkdir -p aar/x classes test-classes generated-sources/r
res=() packages=()
for aar in aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=aar/x/$name
    unzip -qo "$aar" -d "$dir"
    out=test-classes
    if [ -e "aar/main/$name.aar" ]; then
        out=classes
        if [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J generated-sources/r -F fireadmin.ap_
