#!/usr/bin/env bash
# Does for this Maven build what Android's own tool chain would: puts the classes of the AARs
# (copied by maven-dependency-plugin to $1/aar) on the class path, compiles src/main/res with the
# AARs' resources into the R classes and the resource package, and writes the file through which
# Robolectric finds the manifest and that package. pom.xml calls it; $1 is the build directory.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
mkdir -p "$target/classes" "$target/aar/test-classes" "$target/test-classes/com/android/tools" \
    "$target/generated-sources/r"

# Each AAR is unpacked beside its copy. The classes of the app's AARs join its own; those of the
# test AARs go to aar/test-classes, which surefire adds to the tests' class path (in
# test-classes, surefire would take them for tests).
unpack() {
    local into=$1 aar
    for aar in "$target/aar/$2"/*.aar; do
        rm -rf "${aar%.aar}" && mkdir "${aar%.aar}"
        (cd "${aar%.aar}" && jar xf "$aar")
        [ -f "${aar%.aar}/classes.jar" ] && (cd "$into" && jar xf "${aar%.aar}/classes.jar")
    done
    return 0
}
unpack "$target/classes" main
unpack "$target/aar/test-classes" test

# Each AAR with resources is compiled with the app's, and each that has R entries gets an R class
# of its own in its manifest's package.
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/main/*/; do
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    if [ -s "$aar/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.studio.fullscreen.videostatus.tamilstatus
EOF
