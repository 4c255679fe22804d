#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).
#  1. unzips each AAR that dependency:copy-dependencies put in target/aar/{main,test}
#     (the pom then puts each main AAR's classes.jar on the class path in the AAR's place, and
#     surefire adds target/aar/test-classes.jar, the classes of the test-only AARs)
#  2. runs Debian's aapt over the app's res and every AAR's res: one R for the app package
#     (+ --extra-packages for each library package with resources) and one resource apk
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources)
# Usage: android-res.sh <basedir> <build dir> <framework-res.apk> [own extra packages, a:b] [aapt]
set -euo pipefail
base=$1; out=$2; framework=$3; own=${4:-}; aapt=${5:-aapt}
manifest=$base/src/main/AndroidManifest.xml
command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # $1 = folder of .aar files (named groupId.artifactId.aar by copy-dependencies)
  local f d j
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    # an AAR may carry more jars in libs/: merge them into classes.jar, which the pom puts on the class path
    if compgen -G "$d/libs/*.jar" >/dev/null; then
      mkdir -p "$d/merged"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do unzip -q -o "$j" -d "$d/merged"; done
      rm -rf "$d/classes.jar" "$d/merged/META-INF"; jar cf "$d/classes.jar" -C "$d/merged" .; rm -rf "$d/merged"
    fi
  done
}
unpack "$out/aar/main"
unpack "$out/aar/test"
# test-only AARs (androidx.test:monitor, which Robolectric needs at run time) go into one jar that
# surefire adds to the test class path; none goes on the test-compile class path, since Kotlin 1.7
# cannot read the Kotlin 1.9+ module metadata in monitor's classes.jar
rm -rf "$out/aar/test-classes" "$out/aar/test-classes.jar"; mkdir -p "$out/aar/test-classes"
for j in "$out"/aar/test/*/classes.jar; do
  if [ -f "$j" ]; then unzip -q -o "$j" -d "$out/aar/test-classes"; fi
done
rm -rf "$out/aar/test-classes/META-INF"
jar cf "$out/aar/test-classes.jar" -C "$out/aar/test-classes" .

# res folders, app first (first -S wins), then each AAR; assets likewise
res_args=(-S "$base/src/main/res")
extra=()
IFS=: read -ra extra <<< "$own"
assets=$out/merged-assets
rm -rf "$assets"; mkdir -p "$assets"
for d in "$out"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$assets/"; fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [[ " ${extra[*]} " == *" $p "* ]] || extra+=("$p")
  fi
done
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$assets/"; fi

gen=$out/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
apk=$out/resources.ap_
extra_joined=$(IFS=:; echo "${extra[*]}")
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" -A "$assets" \
  -I "$framework" -J "$gen" ${extra_joined:+--extra-packages "$extra_joined"} \
  -F "$apk"

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
cfg=$out/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_merged_assets=$assets
android_custom_package=$pkg
PROPS
echo "aapt: R for $pkg + ${#extra[@]} library packages, $(( ${#res_args[@]} / 2 )) res folders -> $apk"
