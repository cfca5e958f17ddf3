#!/usr/bin/env bash
# Stand-in for the app's servers, for local runs and tests: prepares target/stub-server/ (JVM hosts
# file, self-signed key store and trust store) and starts StubServer.java on 127.0.0.1:443 unless
# it already runs. Run from the project root: bash stubs/server/start.sh  (quick and idempotent)
set -euo pipefail
cd "$(dirname "$0")/../.."
D=target/stub-server
PW=changeit
HOSTS="api.example www.media-portal.example misc.media-portal.example data2.organization.example
 media.example data2.media-portal.example www.organization.example"
mkdir -p "$D"
exec 9>"$D/lock"
flock -w 60 9 || true

for h in $HOSTS; do echo "127.0.0.1 $h"; done > "$D/hosts.tmp"
mv "$D/hosts.tmp" "$D/hosts"

kt() { keytool "$@" > "$D/keytool.log" 2>&1 || { cat "$D/keytool.log" >&2; return 1; }; }
if [ ! -f "$D/server.p12" ] || [ ! -f "$D/trust.p12" ] || [ ! -f "$D/server.crt" ]; then
  rm -f "$D/server.p12" "$D/server.p12.tmp" "$D/trust.p12" "$D/server.crt"
  SAN="ip:127.0.0.1"
  for h in $HOSTS; do SAN="$SAN,dns:$h"; done
  kt -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stub-server" -ext "SAN=$SAN" -storetype PKCS12 -keystore "$D/server.p12.tmp" \
    -storepass "$PW" -keypass "$PW"
  kt -exportcert -rfc -alias stub -keystore "$D/server.p12.tmp" -storepass "$PW" \
    -file "$D/server.crt"
  kt -importcert -noprompt -alias stub -file "$D/server.crt" -storetype PKCS12 \
    -keystore "$D/trust.p12" -storepass "$PW"
  mv "$D/server.p12.tmp" "$D/server.p12"
fi

listening() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
# True when the server on the port shows our certificate (assumed when curl is missing).
ours() {
  command -v curl >/dev/null || return 0
  curl -s -o /dev/null --max-time 5 --cacert "$D/server.crt" --resolve api.example:443:127.0.0.1 \
    https://api.example/medialibraryservice/category/app/5
}
wait_for() { # wait_for up|down: up to ~30 s
  for _ in $(seq 100); do
    if listening; then [ "$1" = up ] && return 0; else [ "$1" = down ] && return 0; fi
    sleep 0.3
  done
  return 1
}

if listening; then
  ours && exit 0
  # A server with an older key store leaves by itself within seconds of the store changing.
  echo "stub server: port 443 holds another certificate, waiting for it to leave" >&2
  wait_for down || { echo "stub server: 127.0.0.1:443 is taken by something else" >&2; exit 1; }
fi

nohup setsid java stubs/server/StubServer.java stubs/server/data.txt "$D/server.p12" "$PW" \
  > "$D/server.log" 2>&1 < /dev/null 9>&- &
if wait_for up && ours; then
  exit 0
fi
echo "stub server: did not come up on 127.0.0.1:443, see $D/server.log" >&2
cat "$D/server.log" >&2 || true
exit 1
