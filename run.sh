#!/bin/sh
# Starts the game in MicroEmulator (240x320, full screen) with the JAD given,
# by default src/main/jad/game.jad, and the leaderboard stand-in on port 8765.
# Build first with: mvn package
cd "$(dirname "$0")"
if [ -z "$DISPLAY" ]; then exec xvfb-run -a -s "-screen 0 480x640x24" "$0" "$@"; fi
ME=$HOME/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar
java -cp target/game.jar leaderboard.LeaderBoardServer 8765 &
SERVER=$!
trap 'kill $SERVER' EXIT
java -cp target/game.jar:$ME org.microemu.app.Main --resizableDevice 240 320 --propertiesjad "${1:-src/main/jad/game.jad}" main.GameMIDlet
