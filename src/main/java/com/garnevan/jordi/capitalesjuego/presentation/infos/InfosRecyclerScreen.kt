/*
 * Shows a searchable list of countries, each with a flag, and opens a dialog with map, country,
 * capital and flag for the tapped entry. InfosRecyclerScreen observes the view model's question
 * list and filters it by matching the normalized search text as a prefix of each item's
 * normalizedCountry. The top bar feeds the query back through callbacks, and each InfoItem tap
 * writes four strings into screen state that drive ResultImagesDialog. normalizeString is applied
 * to the query here and must produce the same form as the precomputed normalizedCountry, or
 * prefixes stop matching.
 */
package com.garnevan.jordi.capitalesjuego.presentation.infos

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.size.Precision
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.QuizUiItem
import com.garnevan.jordi.capitalesjuego.utils.AppDimens
import com.garnevan.jordi.capitalesjuego.utils.ResultImagesDialog
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp
import java.text.Normalizer
import java.util.Locale

@Composable
fun InfosRecyclerScreen(
    navController: NavController,
    infosRecyclerViewModel: InfosRecyclerViewModel
) {
    // Shared by the LazyColumn and both effects below, so scroll position and the keyboard-hiding
    // and scroll-to-top behaviour all act on the same list.
    val listState = rememberLazyListState()
    val keyboardController = LocalSoftwareKeyboardController.current
    val showResultDialog = remember { mutableStateOf(false) }
    // rememberSaveable keeps the typed query across configuration changes; the dialog state below
    // uses plain remember and resets instead.
    val searchQuery = rememberSaveable { mutableStateOf("") }
    // Until the LiveData emits, the screen works on an empty list, so the LazyColumn is simply
    // empty rather than showing the no-results text.
    val questionList = infosRecyclerViewModel.questionListInfos.observeAsState(emptyList())
    // Recomputed only when the query or the source list changes. For example, "Espa" normalizes to
    // "espa" and keeps only items whose normalizedCountry starts with "espa"; a query such as "  "
    // or "!?" normalizes to blank and returns the full list.
    val filteredList =
        remember(searchQuery.value, questionList.value) {
            val normalizedQuery = searchQuery.value.normalizeString()
            if (normalizedQuery.isBlank()) {
                questionList.value
            } else {
                questionList.value.filter { question ->
                    question.normalizedCountry.startsWith(normalizedQuery)
                }
            }
        }
    // Keyed on the scrolling flag, so the effect restarts on each true/false flip and hides the
    // keyboard only when a scroll begins.
    LaunchedEffect(listState.isScrollInProgress) {
        if (listState.isScrollInProgress) {
            keyboardController?.hide()
        }
    }
    // Runs once per query change; filteredList is already recomputed in that same composition, so
    // the check sees the new results. The jump to the first item is skipped on an empty list.
    LaunchedEffect(searchQuery.value) {
        if (filteredList.isNotEmpty()) listState.scrollToItem(0)
    }
    // Holds the last tapped item's values until the dialog is shown; they are written together by
    // the InfoItem callback before showResultDialog turns true.
    val resultMap = remember { mutableStateOf("") }
    val resultCountry = remember { mutableStateOf("") }
    val resultCapital = remember { mutableStateOf("") }
    val resultFlag = remember { mutableStateOf("") }
    // Arguments go in map, country, capital, flag order; the trailing lambda is the dismiss
    // action, which only closes the dialog and leaves the stored strings in place.
    if (showResultDialog.value) {
        ResultImagesDialog(
            resultMap.value,
            resultCountry.value,
            resultCapital.value,
            resultFlag.value
        ) {
            showResultDialog.value = false
        }
    }

    Scaffold(
        topBar = {
            InfosTopBar(
                searchQuery = searchQuery.value,
                onSearchQueryChange = { searchQuery.value = it },
                onClearSearch = { searchQuery.value = "" },
                onBack = { navController.navigateUp() }
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .imePadding(),
            contentAlignment = Alignment.TopStart
        ) {
            // The message needs both an empty result and a non-empty query, so an empty source
            // list with no query still falls through to the empty LazyColumn.
            if (filteredList.isEmpty() && searchQuery.value.isNotEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(stringResource(R.string.no_results_found), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.ssp, lineHeight = 16.ssp)
                }
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .background(MaterialTheme.colorScheme.surface),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(5.sdp)
                ) {
                    // quiz_id is the item key, so it must be unique within filteredList; keys also
                    // let rows keep their state when filtering reorders or removes items.
                    items(filteredList, key = { it.data.quiz_id }) { item ->
                        InfoItem(item) { map, country, capital, flag, show ->
                            resultMap.value = map
                            // The callback fields arrive in map, country, capital, flag order,
                            // matching how InfoItem passes them.
                            resultCountry.value = country
                            resultCapital.value = capital
                            resultFlag.value = flag
                            showResultDialog.value = show
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one card with the country name and, when available, its flag; a tap reports the item's
 * map, country, capital and flag plus true so the caller opens the dialog.
 */
@Composable
internal fun InfoItem(uiItem: QuizUiItem, onClickInfoImages: (map: String, country: String, capital: String, flag: String, openDialog: Boolean) -> Unit) {
    val questionItem = uiItem.data
    val flagRes = uiItem.flagResId
    val cardShape = RoundedCornerShape(12.sdp)
    val cardModifier =
        Modifier
            .fillMaxWidth()
            .padding(start = 8.sdp, top = 4.sdp, end = 8.sdp, bottom = 4.sdp)
    Card(
        modifier = cardModifier.clickable {
            onClickInfoImages(
                questionItem.quiz_map,
                questionItem.quiz_country,
                questionItem.quiz_capital,
                questionItem.quiz_flag,
                true
            )
        },
        shape = cardShape,
        colors =
            CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.sdp),
        border = BorderStroke(1.sdp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 3.sdp, end = 3.sdp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f).padding(start = 8.sdp)) {
                // Built inside the item, so each row's composition creates its own FontFamily
                // instance.
                val poppinsSemiBoldFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))
                Text(
                    text = questionItem.quiz_country,
                    style = TextStyle(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 18.ssp,
                        fontFamily = poppinsSemiBoldFamily,
                        lineHeight = 20.ssp
                    )
                )
            }
            // A flagResId of 0 is treated as no flag, and a 56.sdp Spacer takes the image's place
            // so the row keeps some height.
            if (flagRes != 0) {
                // The 6.sdp padding sits inside the 90×70 size, so the image within is constrained
                // to the remaining area even though it asks for the full 90×70.
                Card(
                    modifier = Modifier
                        .size(width = 90.sdp, height = 70.sdp)
                        .padding(6.sdp),
                    shape = RoundedCornerShape(12.sdp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.sdp)
                ) {
                    val context = LocalContext.current
                    // The data is a resource id, so only the memory cache is used. The 150 ms
                    // crossfade softens images appearing while scrolling, and INEXACT precision
                    // allows a decoded size that is not exactly the target.
                    val imageRequest = ImageRequest.Builder(context)
                        .data(flagRes)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .diskCachePolicy(CachePolicy.DISABLED)
                        .crossfade(150)
                        .precision(Precision.INEXACT)
                        .build()
                    // FillBounds stretches the flag to the box without keeping its aspect ratio;
                    // the country name doubles as the accessibility description.
                    AsyncImage(
                        model = imageRequest,
                        contentDescription = questionItem.quiz_country,
                        modifier = Modifier.size(width = 90.sdp, height = 70.sdp),
                        contentScale = ContentScale.FillBounds
                    )
                }
            } else {
                Spacer(modifier = Modifier.size(56.sdp))
            }
        }
    }
}

/**
 * Draws the rounded search field. It holds no state of its own: the text comes in as searchQuery
 * and every edit or clear goes back through the callbacks.
 */
@Composable
private fun CustomAppBar(
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onClearSearch: () -> Unit
) {
    val topBarShape = RoundedCornerShape(12.sdp)
    val paddingTop = AppDimens.paddingTopTextField()
    // Padding comes before height in the chain, so the card body itself is heightToolbar minus
    // paddingTopTextField tall and the padding adds space outside it.
    val topBarModifier =
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(start = 8.sdp, top = paddingTop, end = 8.sdp, bottom = 6.sdp)
            .height(AppDimens.heightToolbar() - AppDimens.paddingTopTextField())
    Card(
        modifier = topBarModifier,
        shape = topBarShape,
        colors =
            CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.sdp),
        border = BorderStroke(1.sdp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.sdp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.fillMaxWidth().height(AppDimens.heightToolbar() - AppDimens.paddingTopTextField()),
                contentAlignment = Alignment.Center

            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center, modifier = Modifier.fillMaxWidth()) {
                    Icon(
                        painterResource(R.drawable.ic_search_24),
                        contentDescription = "Search",
                        modifier = Modifier.padding(end = 8.sdp).size(24.sdp),
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                    // Asks for the full toolbar height, but the parent's smaller height constrains
                    // it, so the field ends up vertically centred in the card.
                    Box(modifier = Modifier.weight(1f).height(AppDimens.heightToolbar()), contentAlignment = Alignment.CenterStart) {
                        BasicTextField(
                            value = searchQuery,
                            onValueChange = onSearchQueryChange,
                            textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 16.ssp),
                            cursorBrush = SolidColor(MaterialTheme.colorScheme.onSurface),
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.sdp, vertical = 1.sdp),
                            decorationBox = { innerTextField ->
                                if (searchQuery.isEmpty()) {
                                    // Drawn in the same decoration box before innerTextField, so
                                    // the hint overlaps the empty field and disappears on the
                                    // first typed character.
                                    Text(
                                        stringResource(R.string.search_text),
                                        color = MaterialTheme.colorScheme.outlineVariant,
                                        fontSize = 16.ssp
                                    )
                                }
                                innerTextField()
                            }
                        )
                    }
                    // Shown only while there is text; onClearSearch empties the query, which also
                    // restores the full list and triggers the scroll-to-top effect.
                    if (searchQuery.isNotEmpty()) {
                        IconButton(onClick = onClearSearch, modifier = Modifier.size(40.sdp)) {
                            ClearSearchIcon()
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun InfosTopBar(
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onClearSearch: () -> Unit,
    onBack: () -> Unit
) {
    // statusBarsPadding keeps the back button and title clear of the status bar, since the
    // Scaffold top bar draws from the top edge.
    Column(
        modifier =
            Modifier
                .background(MaterialTheme.colorScheme.surface)
                .statusBarsPadding()
                .fillMaxWidth()
    ) {
        // The back button and the title are aligned separately inside one Box, so the title stays
        // centred no matter how wide the button is.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 8.sdp, top = 6.sdp, end = 8.sdp, bottom = 8.sdp)
        ) {
            IconButton(
                onClick = onBack,
                modifier = Modifier.align(Alignment.CenterStart)
            ) {
                BackIcon()
            }
            Text(
                text = stringResource(R.string.explorator_geoquiz),
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 17.ssp,
                fontFamily =
                    FontFamily(
                        Font(R.font.poppins_semibold, FontWeight.SemiBold)
                    ),
                textAlign = TextAlign.Center
            )
        }
        // The search card sits under the title row in the same Column, so both scroll away with
        // neither and make up the Scaffold's full top bar height.
        CustomAppBar(
            searchQuery = searchQuery,
            onSearchQueryChange = onSearchQueryChange,
            onClearSearch = onClearSearch
        )
    }
}

// Strips accents and non-alphanumeric characters so search matches ignore case and diacritics.
fun String.normalizeString(): String {
    // NFD splits accented letters into base letter plus combining mark, and the marks are then
    // removed. For example, "Côte d'Ivoire" becomes "Cote d'Ivoire", then "cote d'ivoire", and
    // finally "cote divoire" once the apostrophe is dropped. Letters with no a–z base after this
    // step are removed entirely.
    return Normalizer.normalize(this, Normalizer.Form.NFD)
        .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
        .lowercase(Locale.getDefault())
        .replace("[^a-z0-9\\s]".toRegex(), "")
        .trim()
}
