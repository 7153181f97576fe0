#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied
# into target/aar (their classes onto the class path, their res/ to aapt), then lets Debian's aapt
# make R (the app's and one per library package) and the resource apk that Robolectric loads.
# Usage: android-build.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
t=target
rm -rf $t/aar/x $t/generated-sources/r
mkdir -p $t/aar/x $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
for kind in main test; do
  dest=$t/classes
  [ $kind = test ] && dest=$t/test-classes
  for aar in $t/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    x=$t/aar/x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
    rm -rf "$dest/module-info.class" "$dest/META-INF/versions"
    if [ $kind = main ] && [ -n "$(ls -A "$x/res" 2>/dev/null)" ]; then
      # Debian's aapt (v1) takes <item type="id" name="x"/>, not the <id name="x"/> shorthand.
      find "$x/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$x/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $t/generated-sources/r -F $t/resources.ap_
# The service stand-in's TLS key and certificate, for the host names of stubs/service/hosts; the
# test JVM trusts it (javax.net.ssl.trustStore in pom.xml).
if [ ! -f $t/standin-tls.p12 ]; then
  names=$(grep -v '^#' stubs/service/hosts | tr ' ' '\n' | grep '[a-z]' | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$names" -storetype PKCS12 -keystore $t/standin-tls.p12 -storepass standin -keypass standin
fi
