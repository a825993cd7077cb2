#!/bin/bash
# Links the app's resources with those of its AndroidX/Material AARs using Debian's aapt2, writes
# R.java for the app and each library package, and puts the libraries' classes on the class path.
# Called by Maven (generate-sources) with the project's folder as $1.
set -e
base="$1"; t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/flat" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/flat" "$t/generated-sources/r" "$t/classes"
libs=(); pkgs=()
for f in "$t"/aars/*.aar; do
  name=$(basename "$f" .aar)
  mkdir -p "$t/aar/$name" && unzip -q -o "$f" -d "$t/aar/$name"
  if [ -d "$t/aar/$name/res" ] && [ -n "$(ls -A "$t/aar/$name/res")" ]; then
    aapt2 compile --dir "$t/aar/$name/res" -o "$t/flat/$name.zip"
    libs+=(-R "$t/flat/$name.zip")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/aar/$name/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -f "$t/aar/$name/classes.jar" ] && unzip -q -o "$t/aar/$name/classes.jar" -d "$t/classes" -x 'META-INF/*'
done
aapt2 compile --dir "$base/src/main/res" -o "$t/flat/app.zip"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link -o "$t/resources.ap_" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  --auto-add-overlay "${libs[@]}" -R "$t/flat/app.zip" --java "$t/generated-sources/r" \
  --extra-packages "$extra" --stable-ids "$base/src/main/stable-ids.txt"
