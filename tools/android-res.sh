#!/usr/bin/env bash
# Prepares Android AARs and resources for a plain-Maven build (run by exec-maven-plugin in
# generate-sources). Needs aapt, android-framework-res and unzip (Debian packages).
#   $1 = ${project.basedir}   $2 = ${project.build.directory}
# Inputs written before by maven-dependency-plugin:build-classpath:
#   target/aars-main.txt  AAR files of compile scope, in Maven resolution order
#   target/aars-all.txt   AAR files of every scope (test-only ones = all - main)
set -euo pipefail
base=$1; out=$2
app_pkg=com.zalmefen.fbvideodownloader
extra_pkgs=(com.facebookvideodownloader.fbdownloader)   # DownloadFragment, DownloadedVideo, LoginRequest read its R
framework=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t main_aars < <(read_list "$out/aars-main.txt")
mapfile -t all_aars < <(read_list "$out/aars-all.txt")

res_args=(-S "$base/src/main/res")
for f in "${all_aars[@]}"; do
  d=$out/aars/$(basename "$f" .aar)
  [ -f "$d/AndroidManifest.xml" ] || { mkdir -p "$d"; unzip -q -o "$f" -d "$d"; }
  # classes.jar (+ libs/*.jar) of compile AARs -> target/classes, of test-only AARs -> target/test-classes
  dest=$out/test-classes
  printf '%s\n' "${main_aars[@]}" | grep -qxF "$f" && dest=$out/classes
  mkdir -p "$dest"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$dest" && rm -rf "$dest/META-INF"
  done
  [ "$dest" = "$out/classes" ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && extra_pkgs+=("$pkg")
  fi
done

# Gradle would run Jetifier: rewrite pre-AndroidX references (jiaozivideoplayer uses android.support.v7)
java -cp "$out/jetify-tools/*" "$base/tools/Jetify.java" "$out/classes"

gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
extra=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" \
  -J "$gen" --extra-packages "$extra" \
  -F "$out/resources.ap_"

# Robolectric reads this (binary resources mode): manifest, resource APK, R package
cfg=$out/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
PROPS
