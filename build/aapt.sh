#!/bin/bash
# Makes R.java (the app's package and each AAR's) and the resource apk Robolectric loads.
# Usage: aapt.sh <basedir> <aar unpack dir> <R source dir> <resource apk> <framework-res.apk>
set -e
base=$1; aars=$2; rdir=$3; apk=$4; framework=$5
args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res")
[ -d "$base/stubs/res" ] && args+=(-S "$base/stubs/res")
while read -r res; do [ -n "$res" ] && args+=(-S "$res"); done < "$aars/res.txt"
pkgs=$(sort -u "$aars/packages.txt" | paste -sd: -)
[ -n "$pkgs" ] && args+=(--extra-packages "$pkgs")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
mkdir -p "$rdir"
exec aapt "${args[@]}" -I "$framework" -J "$rdir" -F "$apk"
