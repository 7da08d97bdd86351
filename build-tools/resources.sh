#!/bin/bash
# Build step (generate-sources): puts the AARs' classes on the class paths, links the app's res/ with the
# AARs' res/ through Debian's aapt (R for the app and one lean R per library package), and makes
# target/new_info.zip (one flat new_info.db entry) from src/main/data/new_info.sql.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip zip sqlite3; do
  command -v $tool >/dev/null || { echo "missing $tool: apt-get install -y aapt android-framework-res unzip zip sqlite3"; exit 1; }
done
[ -f $FW ] || { echo "missing $FW: apt-get install -y android-framework-res"; exit 1; }

rm -rf $T/aar/x $T/aar/res $T/generated-sources/r $T/r-txt
mkdir -p $T/aar/x $T/aar/res $T/generated-sources/r $T/r-txt $T/classes $T/test-classes
unjar() { unzip -q -o "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }
RES_ARGS=()
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for aar in $T/aar/$kind/*.aar; do
    d=$T/aar/x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" $out
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" $out; done
    if [ $kind = main ] && [ -d "$d/res" ]; then
      cp -r "$d/res" $T/aar/res/$(basename "$d")
      RES_ARGS+=(-S $T/aar/res/$(basename "$d"))
    fi
  done
done

aapt dump resources $FW | sed -n 's/.*android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > $T/aar/framework-attrs.txt
java build-tools/FixAarRes.java $T/aar/framework-attrs.txt $T/aar/res
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
APP_RES=(); [ -d src/main/res ] && APP_RES=(-S src/main/res)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  "${APP_RES[@]}" "${RES_ARGS[@]}" -S $T/aar/res/_aapt1 "${ASSETS[@]}" -I $FW \
  -J $T/generated-sources/r --output-text-symbols $T/r-txt -F $T/resources.ap_
java build-tools/GenLibR.java $T/r-txt/R.txt $T/generated-sources/r $T/aar/x/*

rm -f $T/new_info.db $T/new_info.zip
sqlite3 $T/new_info.db < src/main/data/new_info.sql
zip -q -j $T/new_info.zip $T/new_info.db
