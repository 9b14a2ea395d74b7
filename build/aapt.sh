#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars-app.txt, target/aars-test.txt), puts their classes on the class
# path and runs Debian's aapt over the app's and the libraries' resources: R.java for every package, and
# target/resources.ap_ for Robolectric. aapt is skipped when its inputs have not changed.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
cd "$base"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "aapt.sh: needs Debian's aapt and android-framework-res" >&2; exit 1; }

mkdir -p "$target/aars" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"
IFS=: read -r -a app_aars < <(cat "$target/aars-app.txt" 2>/dev/null; echo)
IFS=: read -r -a test_aars < <(cat "$target/aars-test.txt" 2>/dev/null; echo)

unpack() { # aar folder
    if [ ! -f "$2/.done" ] || [ "$1" -nt "$2/.done" ]; then
        rm -rf "$2"; mkdir -p "$2"; unzip -q -o "$1" -d "$2"; touch "$2/.done"
    fi
}

res_args=(); packages=()
i=0
for aar in "${app_aars[@]}"; do
    [ -n "$aar" ] || continue
    i=$((i + 1)); dir="$target/aars/app-$i"
    unpack "$aar" "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' 2>&1 | { grep -v 'not matched' >&2 || true; }
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || [ -s "$dir/R.txt" ]; then
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
i=0
for aar in "${test_aars[@]}"; do
    [ -n "$aar" ] || continue
    i=$((i + 1)); dir="$target/aars/test-$i"
    unpack "$aar" "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/test-aar-classes" -x 'META-INF/*' 2>&1 | { grep -v 'not matched' >&2 || true; }
done

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd: -)
stamp=$( { echo "$extra ${res_args[*]}"; find src/main/res src/main/AndroidManifest.xml -type f -printf '%p %s %T@\n' | sort; } | md5sum | cut -d' ' -f1)
if [ -f "$target/resources.ap_" ] && [ "$(cat "$target/aapt.stamp" 2>/dev/null)" = "$stamp" ]; then
    exit 0
fi
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
echo "$stamp" > "$target/aapt.stamp"
