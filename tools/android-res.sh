#!/usr/bin/env bash
# Android build steps Maven has no plugin for; run by maven-antrun-plugin in generate-sources,
# after maven-dependency-plugin:copy-dependencies copied the AARs into target/aar-files/{main,test}.
#  1. extract each AAR into target/aar/{main,test}/<groupId>_<artifactId>/
#  2. unzip its classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test),
#     which puts the classes on javac's and surefire's class path
#  3. aapt: R.java for the app package and every library package + a binary resource apk,
#     and Robolectric's com/android/tools/test_config.properties
# usage: android-res.sh <basedir> <build-dir> <app-package> [extra:r:packages]
#   the optional 4th argument adds R classes for more packages of your own (colon-separated)
set -euo pipefail
BASEDIR=$1; TARGET=$2; APP_PKG=$3; EXTRA_R=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

extract() { # zip dest [entries...]
  local zip=$1 dest=$2; shift 2; mkdir -p "$dest"
  if command -v unzip >/dev/null; then unzip -qo "$zip" "$@" -d "$dest" 2>/dev/null || [ $? -eq 11 ]  # 11: no matching entry
  else (cd "$dest" && jar xf "$zip" "$@"); fi
}

for scope in main test; do
  src=$TARGET/aar-files/$scope; dst=$TARGET/aar/$scope
  [ $scope = main ] && classes=$TARGET/classes || classes=$TARGET/test-classes
  rm -rf "$dst"; mkdir -p "$dst" "$classes"
  [ -d "$src" ] || continue
  find "$src" -name '*.aar' | sort | while read -r aar; do
    rel=${aar#$src/}                                  # g/r/o/u/p/artifact/version/artifact-version.aar
    ver=$(basename "$(dirname "$rel")"); art=$(basename "$(dirname "$(dirname "$rel")")")
    grp=$(dirname "$(dirname "$(dirname "$rel")")" | tr / .)
    dir=$dst/${grp}_${art}
    extract "$aar" "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract "$(cd "$(dirname "$jar")" && pwd)/$(basename "$jar")" "$classes" -x 'META-INF/*'
    done
    echo "$grp:$art:$ver" >> "$dst/LIST"
  done
done

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$TARGET/generated-sources/r
OUT=$TARGET/aapt
rm -rf "$GEN" "$OUT"; mkdir -p "$GEN" "$OUT/assets"

args=()
[ -d "$BASEDIR/src/main/res" ] && args+=(-S "$BASEDIR/src/main/res")   # the app's res/ comes first and wins
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets/." "$OUT/assets/"
pkgs=()
[ -n "$EXTRA_R" ] && IFS=: read -r -a pkgs <<< "$EXTRA_R"
for d in $(ls -d "$TARGET"/aar/main/*/ 2>/dev/null | sort); do
  d=${d%/}
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$OUT/assets/"; fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sed '/^$/d' | sort -u | paste -sd: -)
[ -n "$extra" ] && args+=(--extra-packages "$extra")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" "${args[@]}" -A "$OUT/assets" \
  -J "$GEN" \
  -F "$OUT/resources.ap_" >"$OUT/aapt.log" 2>&1 || { cat "$OUT/aapt.log" >&2; exit 1; }
# the app keeps its own Manifest.java (the JPush permission constant) in its sources
rm -f "$GEN/${APP_PKG//.//}/Manifest.java"

# Robolectric's build-system API (binary resource mode): where the merged resources are.
cfg=$TARGET/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$OUT/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res: $(wc -l < "$TARGET/aar/main/LIST") main AARs, $(cat "$TARGET/aar/test/LIST" 2>/dev/null | wc -l) test AARs," \
     "$(find "$GEN" -name R.java | wc -l) R.java, apk $(stat -c %s "$OUT/resources.ap_") bytes, aapt log $(wc -l < "$OUT/aapt.log") lines"
