#!/usr/bin/env bash
# Android resource + AAR step, run by exec-maven-plugin in generate-sources.
#   1. explodes every AAR that maven-dependency-plugin copied to target/aar-files/
#   2. unpacks each AAR's classes.jar (and libs/*.jar) into target/classes, so
#      kotlinc, javac and surefire all see them (Maven itself puts no AAR on a class path)
#   3. filters AAR res/ for things Debian's aapt2 (framework-res.apk = API 29) cannot link
#   4. aapt2 compile (AARs + app) and aapt2 link (twice: once to learn the real resource
#      names, then with --stable-ids built from the hand-written R.java files)
#   5. writes one R class per library package from the AAR's R.txt with the linked ids
#      (not for packages whose R is given as source: the app package, coil3.core)
#   6. verifies every id of the given R.java files that has a resource is the id in the linked table
#   7. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail

BASE=$(cd "${1:?usage: android-res.sh <project basedir>}" && pwd)
T=$BASE/target
APP_PKG=${APP_PKG:-com.garnevan.jordi.capitalesjuego}
AAPT2=${AAPT2:-aapt2}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
# R classes that are given as source, so aapt2 must not generate them
GIVEN_R_FILES=("$BASE/src/main/java/${APP_PKG//.//}/R.java" "$BASE/src/main/java/coil3/core/R.java")
GIVEN_R_PKGS=" $APP_PKG coil3.core "

W=$T/android
GEN=$T/generated-sources/r
command -v "$AAPT2" >/dev/null || { echo "aapt2 not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found (apt-get install android-framework-res)" >&2; exit 1; }
# kotlinc recompiles every source each build: drop its old output so no stale class (a removed or
# changed declaration) stays on the class path
rm -rf "$T/classes/${APP_PKG//.//}" "$T/classes/ir/kaaveh" "$T/classes/nl/dionsegijn"
# nothing to do when the apk is newer than every input (keeps repeated builds fast)
if [ -f "$T/resources.apk" ] && [ -f "$T/test-classes/com/android/tools/test_config.properties" ] && [ -d "$GEN" ] \
   && [ -z "$(find "$APP_RES" "$APP_ASSETS" "$MANIFEST" "${GIVEN_R_FILES[@]}" "$BASE/pom.xml" "$0" -newer "$T/resources.apk" 2>/dev/null | head -1)" ]; then
  echo "android-res: up to date"; exit 0
fi
rm -rf "$W" "$GEN"
mkdir -p "$W/aars" "$W/flat" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# attrs that the API 29 framework knows
"$AAPT2" dump resources "$FW" 2>/dev/null \
  | sed -n 's/^ *resource 0x01[0-9a-f]* attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$W/fw-attrs.txt"

# --- 1-3: AARs -------------------------------------------------------------------------
EXTRA_PKGS=()
EXTRA_RTXT=()
FLATS=()
for aar in "$T"/aar-files/*.aar; do
  n=$(basename "$aar" .aar)
  d=$W/aars/$n
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$T/classes"
  done
  rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions" "$T/classes/META-INF/MANIFEST.MF"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # a library needs an R class when its R.txt lists something
  if [ -s "$d/R.txt" ] && [[ "$GIVEN_R_PKGS" != *" $pkg "* ]]; then EXTRA_PKGS+=("$pkg"); EXTRA_RTXT+=("$d/R.txt"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # (a) drop resource dirs qualified for API 30+ (-v30 ... -v99): they exist only to
    #     use attributes/resources that framework-res.apk (API 29) lacks
    find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' \
      -printf "  [res filter] $n: drops res/%f/\n" -exec rm -rf {} + >&2
    # (b) strip uses of android: attributes that API 29 lacks (e.g. android:lStar in androidx.core)
    { grep -rlE 'android:[A-Za-z]' "$d/res" --include='*.xml' || true; } | while read -r f; do
      { grep -oE '(name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=)' "$f" || true; } \
        | sed -E 's/^name="android:([A-Za-z0-9_]+)"$/\1/; s/^android:([A-Za-z0-9_]+)=$/\1/' | sort -u \
        | comm -23 - "$W/fw-attrs.txt" | while read -r a; do
          echo "  [res filter] $n: ${f#$d/} drops android:$a" >&2
          sed -i -E "/<(attr|item)[^>]*name=\"android:$a\"/d; s/[[:space:]]android:$a=\"[^\"]*\"//g" "$f"
        done
    done
    "$AAPT2" compile --dir "$d/res" -o "$W/flat/$n.zip"
    FLATS+=(-R "$W/flat/$n.zip")
  fi
done
"$AAPT2" compile --dir "$APP_RES" -o "$W/flat/app.zip"
FLATS+=(-R "$W/flat/app.zip")

LINK=("$AAPT2" link -I "$FW" --manifest "$MANIFEST" --auto-add-overlay "${FLATS[@]}")
[ -d "$APP_ASSETS" ] && LINK+=(-A "$APP_ASSETS")

# --- 4: link pass 1: learn the real resource names ----------------------------------------
"${LINK[@]}" -o "$W/pass1.apk" --emit-ids "$W/ids-pass1.txt"

# given R.java files -> "type mangledName 0xID"
awk '
  /static[^{]*class[ \t]+[A-Za-z_]+[ \t]*\{/ { match($0, /class[ \t]+[A-Za-z_]+/); t = substr($0, RSTART + 6, RLENGTH - 6); gsub(/[ \t]/, "", t); next }
  t != "" && t != "styleable" && /static[ \t]+(final[ \t]+)?int[ \t]/ {
    line = $0; sub(/.*int[ \t]+/, "", line); gsub(/[ \t;]/, "", line); split(line, kv, "=")
    print t, kv[1], (kv[2] ~ /^0x/ ? kv[2] : sprintf("0x%08x", kv[2])) }' "${GIVEN_R_FILES[@]}" > "$W/given-ids.txt"

# stable ids: map each given field to its real name (Theme_App -> Theme.App) via pass 1
awk -v P="$APP_PKG" '
  NR == FNR { split($1, a, ":"); split(a[2], tn, "/"); m = tn[2]; gsub(/[.-]/, "_", m); real[tn[1] " " m] = tn[2]; next }
  { k = $1 " " $2
    if (!(k in real)) next   # R.java declares far more names than the app uses: only written resources are pinned
    print P ":" $1 "/" real[k] " = " $3 }' "$W/ids-pass1.txt" "$W/given-ids.txt" > "$W/stable-ids.txt"

# --- 4: link pass 2 with the given ids ------------------------------------------------------
"${LINK[@]}" -o "$T/resources.apk" --no-compress --stable-ids "$W/stable-ids.txt" --output-text-symbols "$W/R.txt"

# --- 5: one R class per library package (as AGP does): the symbols of the AAR's R.txt with the
#        ids of the linked table. The given R classes (app, coil3.core) are not generated.
for i in "${!EXTRA_PKGS[@]}"; do
  pkg=${EXTRA_PKGS[$i]}; rtxt=${EXTRA_RTXT[$i]}
  out="$GEN/${pkg//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk -v P="$pkg" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { t = $2; n = $3; k = t " " n
      if (!(k in val)) {
        # a library symbol the table lacks: only possible for android: attrs we filtered out
        # (e.g. ColorStateListItem_android_lStar); point it at its app-namespace twin (ColorStateListItem_lStar)
        twin = n; sub(/_android_/, "_", twin)
        if (t == "styleable" && $1 == "int" && (t " " twin) in val) { val[k] = val[t " " twin]; print "  [R] " P ".R." t "." n " = " t "." twin > "/dev/stderr" }
        else { print "no id for " P ".R." t "." n > "/dev/stderr"; bad = 1; next }
      }
      if (!(t in seen)) { seen[t] = 1; types[++nt] = t }
      body[t] = body[t] "    public static final " $1 " " n " = " val[k] ";\n" }
    END { print "package " P ";\n\npublic final class R {"
          for (i = 1; i <= nt; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
          print "}"; exit bad }' "$W/R.txt" "$rtxt" > "$out"
done

# --- 6: every given id must be what the table says --------------------------------------------
awk 'NR == FNR { v[$2 " " $3] = $4; next }
     ($1 " " $2) in v { if (v[$1 " " $2] != $3) { print "id mismatch: " $1 "." $2 " given " $3 " linked " v[$1 " " $2] > "/dev/stderr"; bad = 1 } }
     END { exit bad }' "$W/R.txt" "$W/given-ids.txt"

# --- 7: Robolectric (binary resources) reads this from the test class path -----------------
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.apk
android_merged_manifest=$MANIFEST
android_custom_package=$APP_PKG
EOF
echo "android-res: $(ls "$T"/aar-files/*.aar | wc -l) AARs, ${#EXTRA_PKGS[@]} library R classes, $(wc -l < "$W/stable-ids.txt") stable ids -> $T/resources.apk"
