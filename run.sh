#!/bin/sh
# Builds the program and starts it in the phone window (MicroEmulator, 240x320) together with the
# stand-in server (stubs/server, port 8765 as app.jad says) and a photo folder holding the sample
# pictures of stubs/photos. An argument is the version the server announces (default: app.jad's).
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
PHONE="$PWD/target/phone"
mkdir -p "$PHONE/.microemulator/filesystem/c/photos"
cp stubs/photos/* "$PHONE/.microemulator/filesystem/c/photos/"
java -Djava.awt.headless=true stubs/server/StubServer.java 8765 stubs/server/seed.txt app.jad "$@" &
SERVER=$!
trap 'kill $SERVER' EXIT INT TERM
java -Duser.home="$PHONE" -Dfileconn.dir.photos=file:///c/photos/ \
	-cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main \
	--resizableDevice 240 320 --appclassloader system --propertiesjad app.jad \
	--impl org.microemu.cldc.file.FileSystem Application
