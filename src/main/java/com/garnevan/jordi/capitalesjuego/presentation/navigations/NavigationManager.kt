/*
 * Builds the app's one navigation graph: a NavHost that starts at the Initial route and maps each
 * typed route to the screen composable that renders it. Nine game modes share a two-step path. An
 * options screen gets a view model built from the context and a state holder built by the default
 * factory, and reports two choices. Its handler pushes a game route that carries those choices.
 * The game destination decodes them with toRoute and passes them to the game screen, along with a
 * view model built from the context and a DAO. MapsThree and SpellsThree are hubs that only route
 * to their three option screens. The caller's settingsViewModel is the one instance shared by the
 * settings screen and every game screen; every other view model is created inside its own
 * destination.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.garnevan.jordi.capitalesjuego.data.AllDAO
import com.garnevan.jordi.capitalesjuego.data.GenericViewModelFactory
import com.garnevan.jordi.capitalesjuego.data.MapsDAO
import com.garnevan.jordi.capitalesjuego.presentation.capital.CapOptScreen
import com.garnevan.jordi.capitalesjuego.presentation.capital.CapitalScreen
import com.garnevan.jordi.capitalesjuego.presentation.capital.CapitalScreenState
import com.garnevan.jordi.capitalesjuego.presentation.capital.CapitalScreenViewModel
import com.garnevan.jordi.capitalesjuego.presentation.capital.CapitalStateViewModel
import com.garnevan.jordi.capitalesjuego.presentation.capital.CapitalViewModel
import com.garnevan.jordi.capitalesjuego.presentation.country.CountOptScreen
import com.garnevan.jordi.capitalesjuego.presentation.country.CountryScreen
import com.garnevan.jordi.capitalesjuego.presentation.country.CountryScreenState
import com.garnevan.jordi.capitalesjuego.presentation.country.CountryScreenViewModel
import com.garnevan.jordi.capitalesjuego.presentation.country.CountryStateViewModel
import com.garnevan.jordi.capitalesjuego.presentation.country.CountryViewModel
import com.garnevan.jordi.capitalesjuego.presentation.flag.FlagOptScreen
import com.garnevan.jordi.capitalesjuego.presentation.flag.FlagScreen
import com.garnevan.jordi.capitalesjuego.presentation.flag.FlagScreenState
import com.garnevan.jordi.capitalesjuego.presentation.flag.FlagScreenViewModel
import com.garnevan.jordi.capitalesjuego.presentation.flag.FlagStateViewModel
import com.garnevan.jordi.capitalesjuego.presentation.flag.FlagViewModel
import com.garnevan.jordi.capitalesjuego.presentation.infos.InfosRecyclerScreen
import com.garnevan.jordi.capitalesjuego.presentation.infos.InfosRecyclerViewModel
import com.garnevan.jordi.capitalesjuego.presentation.infos.InfosViewModel
import com.garnevan.jordi.capitalesjuego.presentation.initial.InitialScreen
import com.garnevan.jordi.capitalesjuego.presentation.map.MapsThreeOpts
import com.garnevan.jordi.capitalesjuego.presentation.map.mapscap.MapCapScreenState
import com.garnevan.jordi.capitalesjuego.presentation.map.mapscap.MapCapOptScreen
import com.garnevan.jordi.capitalesjuego.presentation.map.mapscap.MapsCapScreen
import com.garnevan.jordi.capitalesjuego.presentation.map.mapscap.MapsCapScreenViewModel
import com.garnevan.jordi.capitalesjuego.presentation.map.mapscap.MapsCapState
import com.garnevan.jordi.capitalesjuego.presentation.map.mapscap.MapsCapViewModel
import com.garnevan.jordi.capitalesjuego.presentation.map.mapscount.MapCountOptScreen
import com.garnevan.jordi.capitalesjuego.presentation.map.mapscount.MapCountScreenState
import com.garnevan.jordi.capitalesjuego.presentation.map.mapscount.MapsCountScreen
import com.garnevan.jordi.capitalesjuego.presentation.map.mapscount.MapsCountScreenViewModel
import com.garnevan.jordi.capitalesjuego.presentation.map.mapscount.MapsCountState
import com.garnevan.jordi.capitalesjuego.presentation.map.mapscount.MapsCountViewModel
import com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag.MapFlagOptScreen
import com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag.MapFlagScreenState
import com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag.MapsFlagScreen
import com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag.MapsFlagScreenViewModel
import com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag.MapsFlagState
import com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag.MapsFlagViewModel
import com.garnevan.jordi.capitalesjuego.presentation.settings.SettingsScreen
import com.garnevan.jordi.capitalesjuego.presentation.settings.SettingsViewModel
import com.garnevan.jordi.capitalesjuego.presentation.spells.SpellsThreeOpts
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap.SpellsCapOptScreen
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap.SpellsCapScreen
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap.SpellsCapScreenState
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap.SpellsCapScreenViewModel
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap.SpellsCapState
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap.SpellsCapViewModel
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount.SpellsCountOptScreen
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount.SpellsCountScreen
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount.SpellsCountScreenState
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount.SpellsCountScreenViewModel
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount.SpellsCountState
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount.SpellsCountViewModel
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap.SpellsMapOptScreen
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap.SpellsMapScreen
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap.SpellsMapScreenState
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap.SpellsMapScreenViewModel
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap.SpellsMapState
import com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap.SpellsMapViewModel

/**
 * The suppressed lint check concerns view model construction inside a composable. Here every
 * constructor call sits inside a GenericViewModelFactory lambda passed to viewModel(), so it runs
 * only when the owning store has no instance yet, not on every recomposition.
 */
@SuppressLint("ViewModelConstructorInComposable")
@Composable
fun NavigationManager(
    settingsViewModel : SettingsViewModel,
) {

    // rememberNavController keeps the same controller across recompositions of NavigationManager.
    // Every lambda and screen below navigates through this one instance, so they all act on a
    // single back stack.
    val navController = rememberNavController()
    // The context is read once at this level and captured by every factory lambda below. Each
    // context-taking view model therefore receives this composition's context, not one read inside
    // its own destination.
    val context = LocalContext.current

        // Routes are typed objects or classes, not strings. Within each composable block,
        // viewModel() is scoped to that destination's back stack entry, so its view models live
        // until the entry is popped and then are cleared.
        NavHost(
            navController = navController,
            startDestination = Initial,
            ) {

            // The start destination stays at the bottom of the back stack, so popping back from
            // any menu eventually returns here.
            composable <Initial> {

                // The factory lambda runs only the first time this entry asks for an
                // InfosViewModel. Later recompositions get the stored instance, so the context is
                // not passed in again.
                val infosViewModel: InfosViewModel = viewModel(factory = GenericViewModelFactory {
                    InfosViewModel(context)
                })

                // The seven callbacks each push one route with a plain navigate call and no
                // options. A double tap can therefore push the same destination twice, and each
                // copy gets its own back stack entry and its own view models.
                InitialScreen(
                    onOptCapsClick = {
                        navController.navigate(OptCaps)
                    },
                    onOptCountClick = {
                        navController.navigate(OptCounts)
                    },
                    onOptFlagClick = {
                        navController.navigate(OptFlags)
                    },
                    onOptMapsThreeClick = {
                        navController.navigate(MapsThree)
                    },
                    onOptSpellsThreeClick = {
                        navController.navigate(SpellsThree)
                    },
                    onSettingsClick = {
                        navController.navigate(OptionsSettings)
                    },
                    onInfosClick = {
                        navController.navigate(InfosRecycler)
                    },
                    infosViewModel
                )
            }

            // Capital options destination. It collects two choices and forwards them in the
            // CapScreen route rather than sharing a view model with the game screen.
            composable <OptCaps> {

                // This view model and the state holder below belong to the OptCaps entry. They
                // survive while CapScreen sits above it and are recreated only if OptCaps is
                // popped and pushed again.
                val capitalViewModel : CapitalViewModel = viewModel(factory = GenericViewModelFactory { CapitalViewModel(context) })
                // No factory is given, so the default view model factory must be able to construct
                // CapitalStateViewModel.
                val capitalStateViewModel : CapitalStateViewModel = viewModel()

                // The lambda's two arguments go straight into the CapScreen route. For example, a
                // user on Initial → OptCaps who confirms pushes CapScreen, giving the stack
                // Initial → OptCaps → CapScreen. Pressing back pops only CapScreen, which clears
                // its view models and keeps this screen's.
                CapOptScreen(
                    navController,
                    {isCapEasyOrHard, randomOrNewCap ->

                        navController.navigate(CapScreen(
                            isCapEasyOrHard = isCapEasyOrHard,
                            randomOrNewCap = randomOrNewCap
                        )
                        )

                     },
                    capitalViewModel,
                    capitalStateViewModel
                )

            }

            // Game destination for capitals. Its arguments come only from the route object pushed
            // by the OptCaps handler above.
            composable<CapScreen>{

                // The factory pairs the captured context with a new AllDAO. Because the lambda
                // runs once per back stack entry, each CapScreen entry gets its own DAO instance.
                val capitalScreenViewModel : CapitalScreenViewModel = viewModel(factory = GenericViewModelFactory {CapitalScreenViewModel(context, AllDAO())})
                // CapitalScreenState is obtained through viewModel() with the default factory.
                // Like the game view model, it is fresh for each new CapScreen entry and discarded
                // when that entry is popped.
                val capitalScreenState : CapitalScreenState = viewModel()

                // toRoute decodes the route from this back stack entry's arguments. It is called
                // once per field, so the entry is decoded twice on each composition.
                // settingsViewModel is passed to the screen's parameter named viewModel.
                CapitalScreen(
                    it.toRoute<CapScreen>().isCapEasyOrHard,
                    it.toRoute<CapScreen>().randomOrNewCap,
                    navController,
                    capGameViewModel = capitalScreenViewModel,
                    cGS = capitalScreenState,

                    viewModel = settingsViewModel
                )

            }

            // Country options destination. It has the same shape as OptCaps, with country-specific
            // view models and the CountScreen route.
            composable <OptCounts> {

                // Built once per OptCounts entry from the captured context. The state view model
                // on the next line comes from the default factory.
                val countryViewModel : CountryViewModel = viewModel(factory = GenericViewModelFactory { CountryViewModel(context) })
                val countryStateViewModel : CountryStateViewModel = viewModel()

                CountOptScreen(
                    navController,
                    {isCountEasyOrHard, randomOrNewCount ->

                        navController.navigate(CountScreen(
                            isCountEasyOrHard = isCountEasyOrHard,
                            randomOrNewCount = randomOrNewCount
                        )
                        )

                    },
                    countryViewModel,
                    countryStateViewModel
                )

            }

            // Decodes isCountEasyOrHard and randomOrNewCount from the CountScreen route. A new
            // AllDAO is built for each entry's view model.
            composable<CountScreen>{

                // If the user returns to OptCounts and starts again, a new CountScreen entry is
                // pushed. The factory then runs again, creating a fresh CountryScreenViewModel and
                // a fresh AllDAO.
                val countryScreenViewModel : CountryScreenViewModel = viewModel(factory = GenericViewModelFactory {CountryScreenViewModel(context, AllDAO())})
                val countryScreenState : CountryScreenState = viewModel()

                CountryScreen(
                    it.toRoute<CountScreen>().isCountEasyOrHard,
                    it.toRoute<CountScreen>().randomOrNewCount,
                    navController,
                    countryScreenViewModel = countryScreenViewModel,
                    countryScreenState = countryScreenState,

                    settingsViewModel = settingsViewModel
                )

            }

            // Flag options destination. Its handler pushes FlaScreen, the route that carries the
            // flag choices.
            composable <OptFlags> {

                val flagViewModel : FlagViewModel = viewModel(factory = GenericViewModelFactory { FlagViewModel(context) })
                val flagStateViewModel : FlagStateViewModel = viewModel()

                FlagOptScreen(
                    navController,
                    {isFlagEasyOrHard, randomOrNewFlag ->

                        navController.navigate(FlaScreen(
                            isFlagEasyOrHard = isFlagEasyOrHard,
                            randomOrNewFlag = randomOrNewFlag
                        )
                        )

                     },
                    flagViewModel,
                    flagStateViewModel
                )

            }

            // The flag game destination is registered under FlaScreen, matching the route pushed
            // by the OptFlags handler. This route name is the one toRoute must decode here.
            composable<FlaScreen>{

                // The flag game uses AllDAO, like the capital and country games. The map-based and
                // spelling games below use MapsDAO instead.
                val flagScreenViewModel : FlagScreenViewModel = viewModel(factory = GenericViewModelFactory {FlagScreenViewModel(context, AllDAO())})
                val flagScreenState : FlagScreenState = viewModel()

                FlagScreen(
                    it.toRoute<FlaScreen>().isFlagEasyOrHard,
                    it.toRoute<FlaScreen>().randomOrNewFlag,
                    navController,
                    flagScreenViewModel = flagScreenViewModel,
                    flagScreenState = flagScreenState,

                    settingsViewModel = settingsViewModel
                )

            }

            // Hub with no view models of its own. Each of its three callbacks only pushes the
            // options route for one map mode.
            composable<MapsThree> {

                // The callbacks are passed by position in the order capital, country, flag
                // options. Reordering these lambdas without changing MapsThreeOpts would send taps
                // to the wrong mode.
                MapsThreeOpts(
                    navController,
                    {
                        navController.navigate(OptMapsCap)
                    },
                    {
                        navController.navigate(OptMapsCount)
                    },
                    {
                        navController.navigate(OptMapsFlag)
                    },
                )

            }

            // Map-capital options. The lambda renames isMapsCapEasyOrHard and randomOrNewMapsCap
            // to the MaCapScreen fields isMaCapEasyOrHard and randomOrNewMaCap, keeping the same
            // values.
            composable <OptMapsCap> {

                val mapsCapViewModel : MapsCapViewModel = viewModel(factory = GenericViewModelFactory { MapsCapViewModel(context) })
                val mapsCapState : MapsCapState = viewModel()

                MapCapOptScreen(
                    navController,
                    {isMapsCapEasyOrHard, randomOrNewMapsCap ->

                        navController.navigate(MaCapScreen(
                            isMaCapEasyOrHard = isMapsCapEasyOrHard,
                            randomOrNewMaCap = randomOrNewMapsCap
                        ))

                    },
                    mapsCapViewModel,
                    mapsCapState
                )

            }

            // Reads both fields from MaCapScreen and passes them with the shared
            // settingsViewModel, so setting changes made on OptionsSettings are visible here
            // through the same instance.
            composable<MaCapScreen>{

                // Map games take a MapsDAO rather than AllDAO, again created once per back stack
                // entry by the factory.
                val mapsCapScreenViewModel : MapsCapScreenViewModel = viewModel(factory = GenericViewModelFactory {MapsCapScreenViewModel(context, MapsDAO())})
                val mapCapScreenState : MapCapScreenState = viewModel()

                MapsCapScreen(
                    it.toRoute<MaCapScreen>().isMaCapEasyOrHard,
                    it.toRoute<MaCapScreen>().randomOrNewMaCap,
                    navController,
                    mapsCapScreenViewModel = mapsCapScreenViewModel,
                    mapCapScreenState = mapCapScreenState,

                    settingsViewModel = settingsViewModel
                )

            }

            // Map-country options. It follows the same pattern and forwards its two choices into
            // MaCountScreen.
            composable <OptMapsCount> {

                val mapsCountViewModel : MapsCountViewModel = viewModel(factory = GenericViewModelFactory { MapsCountViewModel(context) })
                val mapsCountState : MapsCountState = viewModel()

                MapCountOptScreen(
                    navController,
                    {isMapsCountEasyOrHard, randomOrNewMapsCount ->

                        navController.navigate(MaCountScreen(
                            isMaCountEasyOrHard = isMapsCountEasyOrHard,
                            randomOrNewMaCount = randomOrNewMapsCount
                        ))

                    },
                    mapsCountViewModel,
                    mapsCountState
                )

            }

            // Map-country game destination. Its view model and MapCountScreenState are both scoped
            // to this MaCountScreen entry.
            composable<MaCountScreen>{

                val mapsCountScreenViewModel : MapsCountScreenViewModel = viewModel(factory = GenericViewModelFactory {MapsCountScreenViewModel(context, MapsDAO())})
                val mapCountScreenState : MapCountScreenState = viewModel()

                MapsCountScreen(
                    it.toRoute<MaCountScreen>().isMaCountEasyOrHard,
                    it.toRoute<MaCountScreen>().randomOrNewMaCount,
                    navController,
                    mapsCountScreenViewModel = mapsCountScreenViewModel,
                    mapCountScreenState = mapCountScreenState,

                    settingsViewModel = settingsViewModel
                )

            }

            // Map-flag options. The handler pushes MaFlagScreen carrying the two selections
            // unchanged.
            composable <OptMapsFlag> {

                val mapsFlagViewModel : MapsFlagViewModel = viewModel(factory = GenericViewModelFactory { MapsFlagViewModel(context) })
                val mapsFlagState : MapsFlagState = viewModel()

                MapFlagOptScreen(
                    navController,
                    {isMapsFlagEasyOrHard, randomOrNewMapsFlag ->

                        navController.navigate(MaFlagScreen(
                            isMaFlagEasyOrHard = isMapsFlagEasyOrHard,
                            randomOrNewMaFlag = randomOrNewMapsFlag
                        ))

                    },
                    mapsFlagViewModel,
                    mapsFlagState
                )

            }

            // Map-flag game destination. It decodes MaFlagScreen twice, once per field, and builds
            // its view model with a new MapsDAO.
            composable<MaFlagScreen>{

                val mapsFlagScreenViewModel : MapsFlagScreenViewModel = viewModel(factory = GenericViewModelFactory {MapsFlagScreenViewModel(context, MapsDAO())})
                val mapFlagScreenState : MapFlagScreenState = viewModel()

                MapsFlagScreen(
                    it.toRoute<MaFlagScreen>().isMaFlagEasyOrHard,
                    it.toRoute<MaFlagScreen>().randomOrNewMaFlag,
                    navController,
                    mapsFlagScreenViewModel = mapsFlagScreenViewModel,
                    mapFlagScreenState = mapFlagScreenState,

                    settingsViewModel = settingsViewModel
                )

            }

            // Second hub, shaped like MapsThree. Its three callbacks push the spelling option
            // routes and create no view models here.
            composable<SpellsThree>{

                SpellsThreeOpts(
                    navController,
                    {
                        // Callback order is capital, country, map options. SpellsThreeOpts
                        // receives them by position, so this order must match its parameters.
                        navController.navigate(OptSpellsCap)
                    },
                    {
                        navController.navigate(OptSpellsCount)
                    },
                    {
                        navController.navigate(OptSpellsMap)
                    },
                )

            }

            // Spelling-capital options. The handler maps the two lambda arguments onto the
            // SpeCapScreen fields isSpeCapEasyOrHard and randomOrNewSpeCap.
            composable <OptSpellsCap> {

                val spellsCapViewModel : SpellsCapViewModel = viewModel(factory = GenericViewModelFactory { SpellsCapViewModel(context) })
                val spellsCapState : SpellsCapState = viewModel()

                SpellsCapOptScreen(
                    navController,
                    {isSpellsCapEasyOrHard, randomOrNewSpellsCap ->

                        navController.navigate(SpeCapScreen(
                            isSpeCapEasyOrHard = isSpellsCapEasyOrHard,
                            randomOrNewSpeCap = randomOrNewSpellsCap
                        ))

                    },
                    spellsCapViewModel,
                    spellsCapState
                )

            }

            // Spelling-capital game destination. Its arguments come only from the SpeCapScreen
            // route pushed by OptSpellsCap.
            composable<SpeCapScreen>{

                // All three spelling game view models are built with MapsDAO, not AllDAO, each
                // paired with the captured context.
                val spellsCapScreenViewModel : SpellsCapScreenViewModel = viewModel(factory = GenericViewModelFactory {SpellsCapScreenViewModel(context, MapsDAO())})
                val spellsCapScreenState : SpellsCapScreenState = viewModel()

                SpellsCapScreen(
                    it.toRoute<SpeCapScreen>().isSpeCapEasyOrHard,
                    it.toRoute<SpeCapScreen>().randomOrNewSpeCap,
                    navController,
                    spellsCapScreenViewModel = spellsCapScreenViewModel,
                    spellsCapScreenState = spellsCapScreenState,

                    settingsViewModel = settingsViewModel
                )

            }

            // Spelling-country options. The state holder comes from the default factory and lives
            // as long as this OptSpellsCount entry.
            composable <OptSpellsCount> {

                val spellsCountViewModel : SpellsCountViewModel = viewModel(factory = GenericViewModelFactory { SpellsCountViewModel(context) })
                val spellsCountState : SpellsCountState = viewModel()

                SpellsCountOptScreen(
                    navController,
                    {isSpellsCountEasyOrHard, randomOrNewSpellsCount ->

                        navController.navigate(SpeCountScreen(
                            isSpeCountEasyOrHard = isSpellsCountEasyOrHard,
                            randomOrNewSpeCount = randomOrNewSpellsCount
                        ))

                    },
                    spellsCountViewModel,
                    spellsCountState
                )

            }

            // Spelling-country game destination. It reads isSpeCountEasyOrHard and
            // randomOrNewSpeCount from SpeCountScreen.
            composable<SpeCountScreen>{

                val spellsCountScreenViewModel : SpellsCountScreenViewModel = viewModel(factory = GenericViewModelFactory {SpellsCountScreenViewModel(context, MapsDAO())})
                val spellsCountScreenState : SpellsCountScreenState = viewModel()

                SpellsCountScreen(
                    it.toRoute<SpeCountScreen>().isSpeCountEasyOrHard,
                    it.toRoute<SpeCountScreen>().randomOrNewSpeCount,
                    navController,
                    spellsCountScreenViewModel = spellsCountScreenViewModel,
                    spellsCountScreenState = spellsCountScreenState,

                    settingsViewModel = settingsViewModel
                )

            }

            // Spelling-map options. Its handler pushes SpeMapScreen with the two choices passed
            // through as received.
            composable <OptSpellsMap> {

                val spellsMapViewModel : SpellsMapViewModel = viewModel(factory = GenericViewModelFactory { SpellsMapViewModel(context) })
                val spellsMapState : SpellsMapState = viewModel()

                SpellsMapOptScreen(
                    navController,
                    {isSpellsMapEasyOrHard, randomOrNewSpellsMap ->

                        navController.navigate(SpeMapScreen(
                            isSpeMapEasyOrHard = isSpellsMapEasyOrHard,
                            randomOrNewSpeMap = randomOrNewSpellsMap
                        ))

                    },
                    spellsMapViewModel,
                    spellsMapState
                )

            }

            // Spelling-map game destination. It takes the same shared settingsViewModel as every
            // other game screen and a per-entry view model built with MapsDAO.
            composable<SpeMapScreen>{

                val spellsMapScreenViewModel : SpellsMapScreenViewModel = viewModel(factory = GenericViewModelFactory {SpellsMapScreenViewModel(context, MapsDAO())})
                val spellsMapScreenState : SpellsMapScreenState = viewModel()

                SpellsMapScreen(
                    it.toRoute<SpeMapScreen>().isSpeMapEasyOrHard,
                    it.toRoute<SpeMapScreen>().randomOrNewSpeMap,
                    navController,
                    spellsMapScreenViewModel = spellsMapScreenViewModel,
                    spellsMapScreenState = spellsMapScreenState,

                        settingsViewModel = settingsViewModel
                )

            }

            // SettingsScreen receives the same settingsViewModel instance that the caller passed
            // in, so edits made here reach every game screen without any route arguments.
            composable<OptionsSettings>{

                SettingsScreen(
                    navController,
                    settingsViewModel
                )

            }

            // Info list destination, reached only from Initial. It needs just one view model and
            // no state holder.
            composable<InfosRecycler> {

                // The factory combines the captured context with a new AllDAO. The instance is
                // scoped to this InfosRecycler entry and is separate from the InfosViewModel used
                // on Initial.
                val infosRecyclerViewModel : InfosRecyclerViewModel = viewModel(factory = GenericViewModelFactory {InfosRecyclerViewModel(context, AllDAO())})

                InfosRecyclerScreen(
                    navController,
                    infosRecyclerViewModel
                )

            }

    }

}
