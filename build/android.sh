#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks each AAR that target/aars.txt lists (written by
# maven-dependency-plugin) with its classes into target/classes, then runs Debian's aapt over the
# app's and every AAR's resources to make R (target/generated-sources/r) and the resource package
# that Robolectric loads (target/resources.ap_). $1 is the framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
aars=target/aars
rm -rf "$aars" target/generated-sources/r
mkdir -p "$aars" target/classes target/generated-sources/r
res=()
packages=()
for aar in $(tr ':' ' ' < target/aars.txt); do
    dir=$aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # This aapt predates three constructs of newer AARs: <id name=".."/> in values, format=
        # on an android: attr inside a styleable, and a forward "@id/" in layouts.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -I "$framework" \
    -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
