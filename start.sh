#!/usr/bin/env bash
# Starts the server stand-in on 127.0.0.1, then MicroEmulator's window with the MIDlet.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP=target/classes:$(cat target/classpath.txt)
java -cp "$CP" stub.ServiceStub &
trap "kill $!" EXIT
sleep 1
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8090 -cp "$CP" org.microemu.app.Main \
    --appclassloader system --propertiesjad quadalor.jad quadalor.MIDletQuadalor
