#!/usr/bin/env bash
# Puts the AARs' classes on the class path, then links the app's resources with the support
# libraries' ones through Debian's aapt: R.java (final ids) and target/resources.apk, which
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  fi
  case "$name" in
    com.android.support.appcompat-v7|com.android.support.cardview-v7|com.android.support.coordinatorlayout|\
    com.android.support.design|com.android.support.recyclerview-v7|com.android.support.support-compat|\
    com.android.support.support-media-compat|com.android.support.transition)
      res_args+=(-S "$dir/res");;
  esac
done
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.v7.cardview:android.support.transition:android.support.mediacompat \
  -J "$target/generated-sources/r" -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=alrilin.askhomeopathbydrchandankarkare
PROPS
