#!/bin/bash
# Build step that Maven runs at generate-sources (see pom.xml). It does what the Android build
# tools would: unpacks the AAR libraries onto the class paths, makes R and the compiled resources
# with Debian's aapt, and writes Robolectric's test config. It also writes the setting that points
# the app's server names at the stubs/ servers on this machine: a hosts file and a certificate.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

main=$(tr ':' '\n' < $T/aars-main.txt)
res=()
pkgs=()
for aar in $(tr ':' '\n' < $T/aars-test.txt); do
    dir=$T/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
    if grep -qxF "$aar" <<< "$main"; then dest=$T/classes; else dest=$T/test-classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d $dest
    done
    if [ "$dest" = $T/classes ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=bradetix.prs.goods
PROPS

HOSTS="api.example goods-api.example truck.example backend.example 2factor.in www.whizapi.com"
echo "127.0.0.1 localhost $HOSTS" > $T/hosts
if [ ! -f $T/truststore.p12 ]; then
    san=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)
    keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
        -ext "SAN=${san%,}" -storetype PKCS12 -keystore $T/stubs.p12 -storepass changeit -keypass changeit 2>/dev/null
    keytool -exportcert -alias stubs -keystore $T/stubs.p12 -storepass changeit -file $T/stubs.cer 2>/dev/null
    keytool -importcert -noprompt -alias stubs -file $T/stubs.cer -storetype PKCS12 \
        -keystore $T/truststore.p12 -storepass changeit 2>/dev/null
fi
