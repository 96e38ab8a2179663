#!/usr/bin/env bash
# Build step (generate-sources): puts each AAR's classes on the class path and makes the R classes with Debian's aapt.
# AARs copied by maven-dependency-plugin: target/aars/main (compile) and target/aars/test (test scope).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar"

extract() { # $1 aar, $2 class output folder
  local name dir
  name=$(basename "$1" .aar); dir="$T/aar/$name"
  if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}
for aar in "$T"/aars/main/*.aar; do extract "$aar" "$T/classes"; done
for aar in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || extract "$aar" "$T/test-classes"
done

res_args=(-S src/main/res)
packages=com.lornelia.cloudpcsdk:com.lornelia.gamestream.core
for aar in "$T"/aars/main/*.aar; do
  dir="$T/aar/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res_args[@]}" "${assets[@]}" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$packages"
# The app keeps its Manifest class in src/main/java; drop the copy aapt makes from the declared permission.
rm -f "$T/generated-sources/r/com/lornelia/netbar/Manifest.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lornelia.netbar
PROPS
