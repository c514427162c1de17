#!/usr/bin/env bash
# Unpacks each AAR of $1 into its own folder under $2 and their classes (classes.jar, libs/*.jar) into $3.
set -euo pipefail
aars=$1 unpacked=$2 classes=$3
mkdir -p "$unpacked" "$classes"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$unpacked/$name"
  unzip -q -o "$aar" -d "$unpacked/$name"
  for jar in "$unpacked/$name"/classes.jar "$unpacked/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
done
exit 0
