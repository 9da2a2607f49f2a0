#!/bin/sh
# Android build steps that Maven has no plugin for: generates the AIDL interfaces, puts the AAR
# libraries' classes on the class path, links the resources with aapt2 (R for the libraries,
# resources.ap_ for Robolectric) and writes the test config that tells Robolectric where the
# app's resources and manifest are.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/aapt $T/generated-sources/aidl
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt $T/generated-sources/aidl
# The other apps' Binder interfaces (core service, voice assistant)
aidl --lang=java -Isrc/main/aidl -o $T/generated-sources/aidl $(find src/main/aidl -name '*.aidl' | sort)
RES=""
PKGS=""
for a in $T/aar/*.aar; do
    n=$(basename "$a" .aar)
    d=$T/aar-x/$n
    mkdir -p "$d"
    unzip -o -q "$a" -d "$d" || true
    case $n in
        androidx.*) dest=$T/test-classes ;;
        *) dest=$T/classes ;;
    esac
    if [ -f "$d/classes.jar" ]; then
        # exit code 11: the jar holds nothing outside META-INF (support-v4 is only a bundle)
        unzip -o -q "$d/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
    case $n in androidx.*) continue ;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES="$RES $d/res"
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    PKGS="$PKGS:$pkg"
done
ASSETS=""
if [ -d src/main/assets ]; then
    ASSETS="-A src/main/assets"
fi
# aapt2: it keeps the type ids that res/values/public.xml gives (aapt 1 wants attr as type 1)
C=$T/res-compiled
rm -rf $C
mkdir -p $C
aapt2 compile --dir src/main/res -o $C/app.zip
LIBS=""
for r in $RES; do
    n=$(basename "$(dirname "$r")")
    aapt2 compile --dir "$r" -o "$C/$n.zip"
    LIBS="$LIBS $C/$n.zip"
done
aapt2 link -o $T/resources.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml $ASSETS \
    --java $T/generated-sources/aapt --extra-packages "${PKGS#:}" --auto-add-overlay $LIBS $C/app.zip
# The app's own R stands in the sources with the ids that res/values/public.xml gives aapt.
rm -f $T/generated-sources/aapt/com/quamedex/dofunassistant/main/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.quamedex.dofunassistant.main
PROPS
