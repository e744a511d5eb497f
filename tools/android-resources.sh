#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and links the app's resources with Debian's aapt2:
# R classes into target/generated-sources/r, the resource APK (for Robolectric) into target/resources.ap_.
# Usage: android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
android_jar=$2
base=$(cd "$(dirname "$0")/.." && pwd)
overlays=()
packages=()
mkdir -p "$target/classes" "$target/test-classes" "$target/aar"

for scope in main test; do
  [ -d "$target/aars/$scope" ] || continue
  [ "$scope" = main ] && classes="$target/classes" || classes="$target/test-classes"
  for aar in "$target"/aars/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -e "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$classes"
      done
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$dir/res.flata.zip"
      fi
      touch "$dir/.done"
    fi
    if [ "$scope" = main ] && [ -e "$dir/res.flata.zip" ]; then
      overlays+=(-R "$dir/res.flata.zip")
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done

rm -rf "$target/app-res.flata.zip" "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt2 compile --dir "$base/src/main/res" -o "$target/app-res.flata.zip"
aapt2 link -I "$android_jar" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${overlays[@]}" -R "$target/app-res.flata.zip" \
  --java "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -o "$target/resources.ap_"
