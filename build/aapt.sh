#!/usr/bin/env bash
# Unpacks the support AARs into target/classes, makes R.java and the resource package with aapt,
# and tells Robolectric where they are (test_config.properties).
set -euo pipefail
AAPT=$1
FRAMEWORK=$2
base=$(pwd)
t=$3
mkdir -p "$t/classes" "$t/gen" "$t/aar-res" "$t/test-classes/com/android/tools"
res_args=(-S src/main/res)
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-res/$name
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && (unzip -qo "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*' || true)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
"$AAPT" package -f -m -J "$t/gen" -M src/main/AndroidManifest.xml "${res_args[@]}" --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.coordinatorlayout:android.support.compat:android.support.mediacompat \
  -I "$FRAMEWORK" -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.fenvavel.indiana
PROPS
