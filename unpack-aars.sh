#!/bin/sh
# Maven puts no AAR on a class path: this unpacks the AARs that it copied into target/aars, puts
# their classes on the compile and test class paths (target/classes), and runs aapt once over the
# app's resources and theirs, for R and the resource apk (target/resources.ap_).
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r
res="-S src/main/res"
pkgs=""
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
    done
    if [ -n "$(ls "$d/res" 2>/dev/null)" ]; then
        # aapt 1 does not know the <id name="X"/> shorthand.
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"/<item type="id" name="\1"/g' {} +
        res="$res -S $d/res"
        pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk $res \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "${pkgs#:}"
