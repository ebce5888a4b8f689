#!/usr/bin/env bash
# Maven's generate-sources step (pom.xml): makes the protocol classes with protoc 2.6.1,
# puts the classes of the AARs on the class path, and makes R with aapt from the app's
# and the AARs' resources, for the app and for Robolectric.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$target/.." && pwd)

# protoc 2.6.1 is built for x86-64 only: elsewhere it runs under qemu-user
protoc=$target/protoc/protoc.exe
chmod +x "$protoc"
run_protoc() {
  if [ "$(uname -m)" = x86_64 ]; then
    "$protoc" "$@"
  else
    qemu-x86_64 /usr/x86_64-linux-gnu/lib/ld-linux-x86-64.so.2 --library-path /usr/x86_64-linux-gnu/lib "$protoc" "$@"
  fi
}
proto_out=$target/generated-sources/proto
rm -rf "$proto_out" && mkdir -p "$proto_out"
# message.proto and adv.proto are only imported: their Java (Message, AdvProto) is in src/main/java
run_protoc --proto_path="$base/src/main/proto" --java_out="$proto_out" \
  "$base"/src/main/proto/{cs_common,register,friend,galbeza_cs}.proto

# AARs: each unpacked into its own folder, its jars into the classes of its scope
packages=()
res_dirs=()
unpack() {  # aar, classes folder
  local aar=$1 classes=$2 dir
  dir=$target/aar/unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir" "$classes"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  rm -rf "$classes/META-INF"
  [ "$classes" = "$target/classes" ] || return 0
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}
for aar in "$target"/aar/main/*.aar; do
  unpack "$aar" "$target/classes"
done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

# R for the app (com.milelix.tongshi) and every AAR package
r_out=$target/generated-sources/r
rm -rf "$r_out" && mkdir -p "$r_out"
app_res=()
[ -d "$base/src/main/res" ] && app_res=(-S "$base/src/main/res")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" "${app_res[@]}" "${res_dirs[@]}" \
  -I "$framework" -J "$r_out" -F "$target/resources.ap_"

# Robolectric reads the manifest and the resources of the build from here
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.milelix.tongshi
PROPS
