#!/usr/bin/env bash
# Unpacks the classes of the AARs that maven-dependency-plugin copied to target/aar (compile scope
# into target/classes, test scope into target/test-classes), links src/main/res with their
# resources through Debian's aapt into R.java and a resource APK, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S src/main/res) pkgs=()
for aar in "$t"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")") x="$t/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$x" && (cd "$x" && jar xf "$aar")
  [ "$scope" = test ] && out="$t/test-classes" || out="$t/classes"
  [ -f "$x/classes.jar" ] && (cd "$out" && jar xf "$x/classes.jar")
  if [ "$scope" != test ] && [ -d "$x/res" ]; then
    res+=(-S "$x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M src/main/AndroidManifest.xml "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.brarivel.publisher
PROPS
