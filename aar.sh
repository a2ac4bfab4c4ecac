#!/bin/sh
set -e
# AARs (copied to target/aar by maven-dependency-plugin): classes.jar + libs/*.jar -> target/classes;
# res -> aapt -> target/app.apk + R.java (app + every library package with res) -> target/gen.
cd "$(dirname "$0")/target"; S=; P=; mkdir -p classes gen test-classes/com/android/tools
for a in aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d classes; done
  [ ! -d $d/res ] || { S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; }
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J gen -F app.apk
echo "android_resource_apk=$PWD/app.apk" > test-classes/com/android/tools/test_config.properties
