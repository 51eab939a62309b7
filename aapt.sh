# Makes R for the app and its AARs, and the resource apk that Robolectric reads.
set -e
cd target
S= P=
for a in aar/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d && mkdir -p $d/res
  unzip -qo $d/classes.jar -d classes
  S="$S -S $d/res" P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -J generated-sources/r -F resources.ap_ --extra-packages ${P#:}
