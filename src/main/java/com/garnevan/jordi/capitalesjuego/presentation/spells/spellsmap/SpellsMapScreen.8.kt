package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.MapsModel
import java.util.Locale

private fun spellsMapsFifth(state: State<ArrayList<MapsModel>>): ArrayList<MapsModel> = state.value

@Composable
private fun LoadQuestionSpellsMap(index: Int, context: Context, maps: ArrayList<MapsModel>, state: SpellsMapScreenState) {
    // An out-of-range index returns before any state is written, so the previous question stays
    // loaded.
    if (index !in maps.indices) return

    val map = maps[index]
    state.currentQuestionIndex.value = index
    state.correctWord.value = map.correctWord
    state.loadImageForMap(map)

    val word = map.correctWord
    // Read before anything here resets maskedWord, so the prefix length comes from the masked word
    // already in state.
    val n = state.maskedWord.value.length
    val prefix = map.correctWord.take(n)

    val raw = word
        .replace("-", "")
        .replace(" ", "")
        .replace("'", "")
        .replace(".", "")
        .lowercase()
        .toCharArray()

    // Stripped the same way as raw, so a space or hyphen inside the prefix makes the mask shorter
    // than n.
    val mask = prefix
        .replace("-", "")
        .replace(" ", "")
        .replace("'", "")
        .replace(".", "")
        .lowercase()
        .toCharArray()

    // Only the first mask.size normalized letters are kept. For "Costa Rica" with a masked word of
    // length 6, the prefix is "Costa ", the mask is "costa" (5 chars) and wordToGuess becomes
    // "costa".
    state.wordToGuess.value = raw.filterIndexed { index, _ -> index < mask.size }
    state.initMask.value = mask

    val questionNumber = index
    val wordLength = word.length

    LoadWordStateSpellsMap(state, questionNumber, wordLength)

    // Set last, after every field above has been written for this map.
    state.loadMapState.value = Event(Unit)
}

@Composable
private fun DynamicLetterRowsSpellMap(color: Color, letters: List<ClickableLetterStateSpellsMap>, onLetterClick: (Char, Int) -> Unit, state: SpellsMapScreenState) {
    // A plain float in dp units, with 5dp kept free at the row edges.
    val maxRowWidth = (state.screenWidthDp.value.dp - 5.dp).value

    val lettersPerRow = remember(maxRowWidth) {
        val approximateTextWidthPerChar = GameConstants.approximateTextWidthPerChar.toInt() // This is an estimate

        // The extra 7 matches the 7dp spacer between boxes. With a per-char width of 38 and a row
        // width of 355, (355 / 45).toInt() gives 7 letters per row.
        val totalWidthPerItem = approximateTextWidthPerChar + 7

        val numLetters = (maxRowWidth / totalWidthPerItem).toInt()

        // Kept at least 1 because chunked throws on a size of 0 or less.
        maxOf(numLetters, 1)
    }

    val rows = remember(letters) {
        letters.chunked(lettersPerRow)
    }

    val dummyBoxSize = 45.dp

    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        rows.forEach { rowLetters ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 7.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This index is the position within the current row, not within the full letters
                // list.
                rowLetters.forEachIndexed { index, mapState ->
                    ClickableLetterBoxSpellMap(
                        letter = mapState.char.toString(),
                        color = color,
                        onClick = {
                            onLetterClick(mapState.char, index)
                        },
                        enabled = true,
                        size = dummyBoxSize.value
                    )

                    // Spacers go only between boxes, never after the last one in a row.
                    if (index < rowLetters.lastIndex) {
                        Spacer(Modifier.width(7.dp))
                    }
                }
            }
        }
    }
}

@Composable
private fun ClickableLetterBoxSpellMap(letter: String, color: Color, onClick: () -> Unit, enabled: Boolean = true, size: Float) {
    // The outer square is size + 12 with 6dp of padding on each side, so a size of 45 gives a 57dp
    // box with 45dp inside.
    Surface(shape = RoundedCornerShape(8.dp), border = BorderStroke(2.dp, color = black), color = white, modifier = Modifier.wrapContentWidth().height((size + 12).dp).width((size + 12).dp).padding(6.dp).clickable(
        enabled = enabled,
        onClick = onClick
    )) {
        Text(text = letter.uppercase(Locale.ROOT), maxLines = 1, textAlign = TextAlign.Center, overflow = TextOverflow.Visible, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = AppFontFamily, color = black, modifier = Modifier.padding(3.dp).wrapContentHeight(Alignment.CenterVertically).wrapContentWidth(Alignment.CenterHorizontally))
    }
}

@Composable
private fun LetterBoxSpellMap(letter: String, backgroundColor: Color, textColor: Color, size: Float = 45f, borderColor: Color, map: LetterStateSpellsMap, state: SpellsMapScreenState) {
    Surface(shape = RoundedCornerShape(8.dp), border = BorderStroke(2.dp, color = borderColor), color = backgroundColor, modifier = Modifier.fillMaxWidth().wrapContentWidth().height((size + 15).dp).width((size + 12).dp).padding(6.dp)) {
        Column(Modifier.wrapContentHeight().wrapContentWidth()) {
            Text(text = letter.uppercase(Locale.ROOT), maxLines = 1, textAlign = TextAlign.Center, overflow = TextOverflow.Visible, fontSize = AppValues.TEXT_SIZE_XLARGE.sp, fontWeight = FontWeight.Bold, fontFamily = AppFontFamily, color = textColor, modifier = Modifier.fillMaxWidth().wrapContentHeight(Alignment.CenterVertically).wrapContentWidth(Alignment.CenterHorizontally))
        }
    }
}

@Composable
private fun WordGameScreenSpellsMap(word: String, state: SpellsMapScreenState) {
    val brushColor = colorResource(id = R.color.brown11)

    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        val lastMap = spellsMapsFifth(state.mapList)

        if (lastMap.isNotEmpty() && state.hintVisibility.value) {
            val normalizedWord = word.lowercase(Locale.ROOT)
                .replace("-", "")
                .replace(" ", "")
                .replace("'", "")
                .replace(".", "")

            // Characters of the raw word are compared case-sensitively against the lowercased,
            // stripped form. Any uppercase letter, space, hyphen, apostrophe or period makes this
            // false.
            val isShortWord = word.length <= 5 && word.all { normalizedWord.toCharArray().contains(it) }
            // Suffixes are tested on the normalized form, so "-ia" endings match despite any
            // punctuation.
            var hint = if (isShortWord) {
                "Country name known as..."
            } else if (normalizedWord.endsWith("ia") || normalizedWord.endsWith("or") || normalizedWord.endsWith("ar") || normalizedWord.endsWith("an") || normalizedWord.endsWith("er") || normalizedWord.endsWith("ng") || normalizedWord.endsWith("ay")) {
                "Another Name for Country would be..."
            } else {
                "Country name is not so...well..."
            }
            Text(text = hint, maxLines = 2, fontSize = AppValues.TEXT_SIZE_MEDIUM.sp, textAlign = TextAlign.Center, fontFamily = AppFontFamily, lineHeight = 18.sp, color = brushColor, fontWeight = FontWeight.Bold, modifier = Modifier.padding(0.dp, 8.dp, 0.dp, 16.dp))
        }
    }
}

private val black = Color(0xFF000000)
private val white = Color(0xFFFFFFFF)
