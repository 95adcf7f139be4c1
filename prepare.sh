#!/bin/bash
# Run by exec-maven-plugin at generate-sources, from the project's root. Unpacks library classes and resources, and makes R and the resource apk with aapt.
set -e
t=target
mkdir -p $t/classes $t/test-classes $t/aar $t/generated-sources/r
res=() pkgs=()
for f in $t/libs/*; do
  n=$(basename "$f"); n=${n%.*}
  case "$f" in
    *.jar) unzip -qo "$f" -d $t/classes -x 'META-INF/*' || [ $? = 11 ] ;;
    *.aar) rm -rf $t/aar/$n; unzip -qo "$f" -d $t/aar/$n
           if [ -f $t/aar/$n/classes.jar ]; then unzip -qo $t/aar/$n/classes.jar -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; fi
           if [[ $n == glide-* || $n == library-* ]]; then res+=(-S $t/aar/$n/res); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$n/AndroidManifest.xml)); fi ;;
  esac
done
for f in $t/testlibs/*.aar; do n=$(basename "$f" .aar); unzip -qo "$f" -d $t/aar/$n; unzip -qo $t/aar/$n/classes.jar -d $t/test-classes -x 'META-INF/*' || [ $? = 11 ]; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" ${extra:+--extra-packages $extra} -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.galnofen.khairatransporters
P
