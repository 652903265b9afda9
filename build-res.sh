#!/bin/bash
# Unpacks each AAR's classes into the build's classes and makes R with Debian's aapt.
# Usage: build-res.sh BUILD_DIR (Maven passes ${project.build.directory}).
set -e
cd "$(dirname "$0")"
T=${1:-target}; mkdir -p $T/classes $T/generated-sources/r
S=""; PK="com.zalmeto.cusview:com.solletor.common_util"
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar)/; mkdir -p $d; unzip -qo $a -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; fi
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; fi
  PK="$PK:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $PK
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zalmeto.zfxp\n' \
  "$PWD/src/main/AndroidManifest.xml" "$(cd $T && pwd)/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
