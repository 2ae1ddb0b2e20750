#!/bin/bash
# Unpacks the AARs that Maven copied (it puts none on a class path): classes.jar (and libs/*.jar)
# into the class output, res/ and package name for aapt. Usage: aars.sh <aar dir> <unpack dir> <classes dir> [skip dir]
set -e
src=$1; out=$2; classes=$3; skip=$4
mkdir -p "$out" "$classes"
: > "$out/res.txt"; : > "$out/packages.txt"
for aar in "$src"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  [ -n "$skip" ] && [ -e "$skip/$name.aar" ] && continue
  dir="$out/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && { unzip -qqo "$jar" -x "META-INF/*" -d "$classes" || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    echo "$dir/res" >> "$out/res.txt"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$out/packages.txt"
  fi
done
