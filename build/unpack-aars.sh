#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied into <build dir>/aars/<scope> on the class path and, for the main
# scope, generates R (for the app and every AAR package) and the resource package with Debian's aapt.
# Usage: unpack-aars.sh <build dir> main|test [framework-res.apk]
set -euo pipefail
build=$1 scope=$2 framework=${3:-}
project=${PROJECT_DIR:-$(cd "$(dirname "$0")/.." && pwd)}
if [ "$scope" = main ]; then classes=$build/classes; else classes=$build/test-classes; fi
mkdir -p "$classes"
packages=() resdirs=()
for aar in "$build"/aars/"$scope"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  out=$build/aars/unpacked/$name
  if [ ! -d "$out" ] || [ "$aar" -nt "$out" ]; then
    rm -rf "$out" && mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    touch "$out"
  fi
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qq -o "$jar" -d "$classes"
  done
  rm -rf "$classes/META-INF"
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then resdirs+=(-S "$out/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
done
[ "$scope" = main ] || exit 0
gen=$build/generated-sources/r
mkdir -p "$gen"
assets=()
[ -d "$project/src/main/assets" ] && assets=(-A "$project/src/main/assets")
extra=$(printf "%s\n" "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$project/src/main/AndroidManifest.xml" -S "$project/src/main/res" \
  "${resdirs[@]}" "${assets[@]}" -I "$framework" -J "$gen" --extra-packages "$extra" -F "$build/leya.ap_"
