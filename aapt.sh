#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, cwd = project basedir.
# Unpacks target/aar/*.aar, puts each aar's classes.jar (+ libs/*.jar) into target/classes,
# then aapt (v1) makes R.java for the app, every library package and the package HowtouseActivity reads, plus target/app.ap_.
set -euo pipefail
shopt -s nullglob
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}"):toolsconnect.hdvideoplayer.saxvideoplayer" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
