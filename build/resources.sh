#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aars (classes into target/classes, which is on every
# class path) and runs Debian's aapt once over the app's res and the AARs' res: R.java for the app and
# each AAR package, and target/resources.ap_ with the merged manifest for Robolectric.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
t="$base/target"
mkdir -p "$t/classes/com/android/tools" "$t/generated-sources/r" "$t/aar"
res_args=() pkgs=()
# unzip exits 11 when a jar holds nothing to extract (support-v4's classes.jar is empty)
jar_in() { unzip -qo "$1" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
for aar in "$t"/aars/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$t/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then jar_in "$dir/classes.jar"; fi
    for jar in "$dir"/libs/*.jar; do if [ -f "$jar" ]; then jar_in "$jar"; fi; done
    touch "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.drataza.kcsapp
PROPS
