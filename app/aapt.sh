#!/usr/bin/env bash
# Compiles the app's res (first) with every unpacked AAR's res against Debian's framework-res.apk:
# R classes for com.vallebex.mob and each library package with resources, and the resource APK Robolectric reads.
set -euo pipefail
main=$1 unpacked=$2 rdir=$3 apk=$4
args=(-S "$main/res")
pkgs=()
for lib in "$unpacked"/*/; do
  [ -d "$lib/res" ] && args+=(-S "$lib/res")
  if [ -s "$lib/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$rdir" "$(dirname "$apk")"
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -J "$rdir" -F "$apk"
