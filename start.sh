#!/usr/bin/env bash
# The start: brings up the stand-in clinic server (stubs/server), launches the app under
# Robolectric as Android launches it, with clinic.server pointing at that server, prints the screen
# that opens, and stops the server.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8090}
java stubs/server/clinicserver/ClinicServer.java "$port" stubs/server/clinic-data.properties &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 1 50); do
  (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
  sleep 0.2
done
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dclinic.server="http://127.0.0.1:$port" -Dredirect.output=false
