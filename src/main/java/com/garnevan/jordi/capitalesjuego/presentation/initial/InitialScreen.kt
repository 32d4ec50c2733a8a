/*
 * Builds the app's start screen in Jetpack Compose: a scaffold with a title bar, a two-column grid
 * of quiz category cards, a globe image and a bottom navigation bar. InitialScreen owns all
 * navigation callbacks and hands them down. MainContent reports a tap as the tapped category's
 * localized title, and InitialScreen maps that title back to a callback by comparing it with the
 * same string resources. CategoryCard draws each card, and GeoQuizBottomBar keeps its own
 * selected-tab index and forwards taps on its second and third tabs. On entering composition,
 * InitialScreen also asks LanguageChangeManager to check the language and reset saved games.
 */
package com.garnevan.jordi.capitalesjuego.presentation.initial

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.presentation.infos.InfosViewModel
import com.garnevan.jordi.capitalesjuego.utils.LanguageChangeManager
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * Entry composable for the start screen: each on...Click parameter is called once per matching
 * tap, and the caller decides where it navigates.
 */
@Composable
fun InitialScreen(
    onOptCapsClick: () -> Unit,
    onOptCountClick: () -> Unit,
    onOptFlagClick: () -> Unit,
    onOptMapsThreeClick: () -> Unit,
    onOptSpellsThreeClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onInfosClick: () -> Unit,
    infosViewModel: InfosViewModel
) {
    val context = LocalContext.current

    // Keyed on Unit, so the check runs once when the screen enters composition, not on every
    // recomposition, and it runs in a coroutine after composition rather than during it.
    LaunchedEffect(Unit) {
        LanguageChangeManager.checkAndResetSavedGamesOnLanguageChange(context)
    }

    // These must resolve the same resources as the titles in MainContent, because the click
    // handler below matches categories by title text; changing one side alone would leave that
    // card doing nothing.
    val category1 = stringResource(R.string.capitals)
    val category2 = stringResource(R.string.countries)
    val category3 = stringResource(R.string.flags)
    val category4 = stringResource(R.string.maps)
    val category5 = stringResource(R.string.spell)

    val infoCopy by infosViewModel.copyDataBaseInfos.observeAsState()

    val backgroundColor = MaterialTheme.colorScheme.surface

    Scaffold(
        topBar = { GeoQuizTopBar() },
        bottomBar = { GeoQuizBottomBar(onSettingsClick, onInfosClick) },
        containerColor = backgroundColor,
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                MainContent(
                    onCategoryClick = { category ->
                        when (category) {
                            category1 -> onOptCapsClick()
                            category2 -> onOptCountClick()
                            category3 -> onOptFlagClick()
                            category4 -> onOptMapsThreeClick()
                            category5 -> onOptSpellsThreeClick()
                        }
                    }
                )
                // The image sits below the grid in the same Column. Its 200.sdp box includes the 5
                // and 30 sdp padding, so the globe itself is drawn in the smaller area left inside
                // and fitted there without cropping.
                Image(
                    modifier = Modifier
                        .size(200.sdp)
                        .padding(top = 5.sdp, bottom = 30.sdp),
                    painter = painterResource(R.drawable.globe05),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.Fit,
                    contentDescription = "GeoQuiz"
                )
            }
        }
    )
}

/**
 * Centered app-name bar. statusBarsPadding comes before background, so the surface colour fills
 * only the area below the status-bar inset, and the 8.sdp padding lies inside that coloured area.
 */
@Composable
fun GeoQuizTopBar() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .background(MaterialTheme.colorScheme.surface)
            .padding(8.sdp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.app_name),
            style = MaterialTheme.typography.titleLarge.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.ssp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}

/**
 * Lists the five categories and reports a tap by passing the tapped card's title, not its
 * position, to onCategoryClick.
 */
@Composable
fun MainContent(
    modifier: Modifier = Modifier,
    onCategoryClick: (String) -> Unit
) {
    // Rebuilt on each recomposition. The order here fixes the grid order, filled left to right and
    // then top to bottom, so 5 entries in 2 columns give three rows, with the spell card alone in
    // the third.
    val categories = listOf(
        QuizCategory(
            title = stringResource(R.string.capitals),
            icon = painterResource(R.drawable.ic_location_city),
        ),
        QuizCategory(
            title = stringResource(R.string.countries),
            icon = painterResource(R.drawable.ic_public),
        ),
        QuizCategory(
            title = stringResource(R.string.flags),
            icon = painterResource(R.drawable.ic_flag_init),
        ),
        QuizCategory(
            title = stringResource(R.string.maps),
            icon = painterResource(R.drawable.ic_map_init),
        ),
        QuizCategory(
            title = stringResource(R.string.spell),
            icon = painterResource(R.drawable.ic_spellcheck),
        )
    )

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.sdp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(2.sdp))
        Text(
            modifier = Modifier.padding(horizontal = 8.sdp),
            text = stringResource(id = R.string.choose_your_next_destiny),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 23.ssp,
            fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
            textAlign = TextAlign.Center,
            lineHeight = 27.ssp
        )

        Spacer(modifier = Modifier.height(18.sdp))

        // The lazy grid scrolls on its own if the cards do not fit. It keeps 12.sdp gaps in both
        // directions and 10.sdp of free space after the last row.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(bottom = 10.sdp),
            verticalArrangement = Arrangement.spacedBy(12.sdp),
            horizontalArrangement = Arrangement.spacedBy(12.sdp)
        ) {
            // The card's onClick hands back the QuizCategory, but this lambda ignores it and sends
            // the captured category's title instead. The tint comes from the category's iconColor,
            // so CategoryCard's black default is not used from here.
            items(categories) { category ->
                CategoryCard(
                    category = category,
                    onClick = { onCategoryClick(category.title) },
                    tintIcon = category.iconColor
                )
            }
        }
    }
}

/**
 * Draws one pill-shaped, outlined and raised card with an icon and a title; a tap anywhere on the
 * card calls onClick with this card's category.
 */
@Composable
private fun CategoryCard(
    category: QuizCategory,
    onClick: (QuizCategory) -> Unit,
    tintIcon: Color = Color.Black
) {
    // The 50 is a percentage of the shorter side, so with the card's 48.sdp height each end
    // becomes a full half circle.
    val shape = RoundedCornerShape(50)

    Card(
        onClick = { onClick(category) },
        modifier = Modifier
            .fillMaxWidth()
            .height(48.sdp),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.sdp),
        border = BorderStroke(1.sdp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.sdp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The title also serves as the icon's content description for accessibility.
            Icon(
                painter = category.icon,
                contentDescription = category.title,
                modifier = Modifier.size(24.sdp),
                tint = tintIcon
            )
            Spacer(modifier = Modifier.width(10.sdp))
            Text(
                text = category.title,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.ssp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Three-tab bar whose selection lives only in this composable; Home is index 0 and starts
 * selected.
 */
@Composable
fun GeoQuizBottomBar(onSettingsClick: () -> Unit, onInfosClick: () -> Unit) {
    // remember keeps the index across recompositions, so a tapped tab stays highlighted until
    // another tab is tapped. Because this is remember and not rememberSaveable, the index is not
    // kept across configuration changes.
    val selectedItem = remember { mutableIntStateOf(0) }
    // items and icons are matched by index, so both lists must keep the same length and order. The
    // indices are also the keys for the navigation in onClick.
    val items = listOf("Home", "Search", "Settings")
    val icons = listOf(
        painterResource(R.drawable.ic_home_24px),
        painterResource(R.drawable.ic_search_24),
        painterResource(R.drawable.ic_settings_24px)
    )

    NavigationBar(
        containerColor = MaterialTheme.colorScheme.surface,
        contentColor = Color.Gray
    ) {
        items.forEachIndexed { index, item ->
            NavigationBarItem(
                selected = selectedItem.intValue == index,
                onClick = {
                    selectedItem.intValue = index
                    // Navigation happens here, once per tap. Home needs no action: it is the
                    // current screen.
                    when (index) {
                        1 -> onInfosClick()
                        2 -> onSettingsClick()
                    }
                },
                icon = {
                    Icon(
                        painter = icons[index],
                        contentDescription = item,
                        modifier = Modifier.size(24.sdp)
                    )
                },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = MaterialTheme.colorScheme.onSurface,
                    indicatorColor = Color.Transparent,
                    unselectedIconColor = Color.Gray,
                )
            )
        }
    }
}
