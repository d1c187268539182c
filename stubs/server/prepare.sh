#!/bin/bash
# Stands in for the music service's servers (stubs/server, not the real service): compiles the
# stand-in into <work-dir>/classes and makes a fresh self-signed certificate for
# www.service.example (<work-dir>/stub-keystore.p12, used for port 443) and a truststore holding it
# (<work-dir>/stub-truststore.p12, password changeit) for the app's JVM (-Djavax.net.ssl.trustStore).
set -euo pipefail
work=${1:?usage: prepare.sh <work-dir>}
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$work"
rm -rf "$work/classes" "$work/stub-keystore.p12" "$work/stub-truststore.p12" "$work/stub.cer"
javac -encoding UTF-8 -d "$work/classes" "$here"/src/stubserver/*.java
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.service.example \
  -ext SAN=dns:www.service.example -storetype PKCS12 -keystore "$work/stub-keystore.p12" \
  -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias stub -keystore "$work/stub-keystore.p12" -storepass changeit -file "$work/stub.cer"
keytool -importcert -noprompt -alias stub -file "$work/stub.cer" -storetype PKCS12 \
  -keystore "$work/stub-truststore.p12" -storepass changeit
