#!/bin/bash
# Self-signed certificate for the backend stand-in, for every host in stubs/server/hosts,
# and the trust store the app's JVM is given (-Djavax.net.ssl.trustStore).
# Usage: tls.sh <hosts file> <out dir> <keytool>
set -e
hosts=$1; out=$2; keytool=$3
mkdir -p "$out"
[ "$out/server.p12" -nt "$hosts" ] && [ -f "$out/truststore.jks" ] && exit 0
rm -f "$out/server.p12" "$out/truststore.jks" "$out/server.crt"
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' "$hosts")ip:127.0.0.1
"$keytool" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.stand-in \
  -ext "SAN=$san" -storetype PKCS12 -keystore "$out/server.p12" -storepass changeit -keypass changeit
"$keytool" -exportcert -rfc -alias server -keystore "$out/server.p12" -storepass changeit -file "$out/server.crt"
"$keytool" -importcert -noprompt -alias server -file "$out/server.crt" -storetype JKS \
  -keystore "$out/truststore.jks" -storepass changeit
