#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to $B/aars, puts their classes on the class path
# ($B/classes), and runs Debian's aapt over src/main/res and every AAR's res/ to
# generate R and the binary resources that Robolectric reads.
set -euo pipefail
base=$1; B=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/aar" "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
res=(); pkgs=()
for aar in "$B"/aars/*.aar; do
  d="$B/aar/$(basename "$aar" .aar)"
  if ! cmp -s "$aar" "$d.aar"; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"; cp "$aar" "$d.aar"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$B/classes"
    done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
done
extra=$(printf '%s:' "${pkgs[@]}")com.telmetec.trtc
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -I "$FRAMEWORK" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_" --extra-packages "$extra"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.NorreVel
PROPS
