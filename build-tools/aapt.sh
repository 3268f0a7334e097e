#!/bin/bash
# Generates R.java (for this module and every AAR package) and a binary resource
# package (.ap_) for Robolectric, using Debian's aapt + android-framework-res.
# Also extracts every AAR's classes.jar (+ libs/*.jar) into target/classes so that
# kotlinc/javac/surefire see them. Called by exec-maven-plugin in generate-sources.
set -euo pipefail
BASEDIR="$1"; TARGET="$2"; CLASSES="$3"; TEST_CLASSES="$4"
AARS="$TARGET/aars"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$CLASSES" "$TARGET/generated-sources/r" "$TEST_CLASSES/com/android/tools"
RES_ARGS=()
[ -d "$BASEDIR/src/main/res" ] && RES_ARGS+=(-S "$BASEDIR/src/main/res")   # first -S wins over overlays
[ -d "$BASEDIR/src/main/assets" ] && RES_ARGS+=(-A "$BASEDIR/src/main/assets")
PKGS=()
JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
for aar in "$AARS"/*.aar; do
  [ -f "$aar" ] || continue
  dir="${aar%.aar}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && "$JAR" xf "$aar")
    # aapt1 (Android 10) does not know AAPT2's <id name="x"/> shorthand
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  manifest="$dir/AndroidManifest.xml"
  # classes: AAR classes.jar and bundled libs/*.jar -> target/classes
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$CLASSES" && "$JAR" xf "$j"); fi
  done
  # resources: every AAR res dir becomes an aapt overlay; its package gets an R class
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"

# com.yy.base.R: the module's own resources under the base library's package too
PKGS+=(com.yy.base)
EXTRA=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)")
rm -rf "$TARGET/generated-sources/r"/*
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${EXTRA[@]}" \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/resources.ap_"

PKG="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASEDIR/src/main/AndroidManifest.xml" | head -1)"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
PROPS
echo "aapt: ${#PKGS[@]} AAR res packages merged -> $TARGET/resources.ap_"
