#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/dependency/<scope>/ (their classes into
# target/classes, or target/test-classes for test scope) and makes R and target/resources.ap_
# with Debian's aapt from src/main/res and the libraries' res/.
set -eu
t=target
res=()
pkgs=()
for aar in $t/dependency/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir=$t/aar/$(basename "$aar" .aar)
    out=$t/classes
    [ "$scope" = test ] && out=$t/test-classes
    rm -rf "$dir"
    mkdir -p "$out" "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    [ "$scope" = test ] || [ ! -d "$dir/res" ] && continue
    # aapt v1 reads no <id name="..."/> shorthand.
    find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
