#!/usr/bin/env bash
# Android side of the Maven build (run by maven-antrun-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied, puts their classes into target/classes,
# lets Debian's aapt make R and the resource package, and tells Robolectric where they are.
set -euo pipefail
base=$1 target=$2 framework=$3
aars=$target/aar gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

res_args=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]  # 11: nothing to exclude
      fi
    done
  fi
  # Every AAR's package gets an R (HelpListAdapter reads android.support.v4.R.id.icon).
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done

assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
extra=$(printf "%s\n" "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.obvotix.voice_center
PROPS

# The VoCon recognizer stand-in: twelve libraries for RecognitionWrapper.loadLibraries().
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
native=$target/native
mkdir -p "$native"
jni=(-I"$jdk/include" -I"$jdk/include/linux")
for lib in vocon3200_platform vocon3200_base genericdca vocon3200_asr vocon3200_pron vocon3200_sem \
           vocon3200_gram2 pal_core pal_audio vocon_ext_stream vocon_ext_heap; do
  gcc -shared -fPIC -o "$native/lib$lib.so" "$base/stubs/native/empty.c"
done
gcc -shared -fPIC "${jni[@]}" -o "$native/libsinglethreadrec_basic.so" "$base/stubs/native/vocon.c"
