/*
 * Holds, in one Kotlin singleton, string names that other code can read: two groups of six file
 * names with a .db extension, each group with an extra slot that starts empty, then many names
 * arranged as easy and hard pairs, and finally a few compile-time language codes. Nothing here
 * reads or writes storage; the object only supplies values, so every caller shares the same
 * fields. Almost every field is a var, so a value can be reassigned at runtime, and every later
 * reader then gets the new string.
 */
package com.garnevan.jordi.capitalesjuego.utils

/**
 * As an object, DBFiles has exactly one instance, initialized on first access, so its fields are
 * shared process-wide and Kotlin code reads them as DBFiles.NAME.
 */
object DBFiles {
    @JvmField var DBB_MAPS_IN = "mapingc.db"
    @JvmField var DBB_MAPS_ESP = "mapespc.db"
    @JvmField var DBB_MAPS_FR = "mapfrc.db"
    @JvmField var DBB_MAPS_IT = "mapitc.db"
    @JvmField var DBB_MAPS_DET = "mapdetc.db"
    @JvmField var DBB_MAPS_PT = "mapptc.db"
    /**
     * Starts empty, unlike its six siblings; as a var, it holds whatever was last assigned to it,
     * so a reader cannot assume it names a file unless something has assigned it first.
     */
    @JvmField var DBB_MAPS_GOOD = ""

    /**
     * Uses the same six segments as the map group, one for one, with an all prefix instead of map,
     * e.g. the esp segment gives mapespc.db there and allespc.db here.
     */
    @JvmField var DBB_ALL_IN = "allingc.db"
    @JvmField var DBB_ALL_ESP = "allespc.db"
    @JvmField var DBB_ALL_FR = "allfrc.db"
    @JvmField var DBB_ALL_IT = "allitc.db"
    @JvmField var DBB_ALL_DET = "alldetc.db"
    @JvmField var DBB_ALL_PT = "allptc.db"
    /**
     * Starts empty and is mutable, in the same way as DBB_MAPS_GOOD.
     */
    @JvmField var DBB_ALL_GOOD = ""

    var DB_MAP_COUNTRY_RANDOM_EASY = "DBMapCountryRandomEasyC"
    var DB_MAP_COUNTRY_NEW_EASY = "DBMapCountryNewEasyC"
    var DB_MAP_COUNTRY_RANDOM_HARD = "DBMapCountryRandomHardC"
    var DB_MAP_COUNTRY_NEW_HARD = "DBMapCountryNewHardC"
    var DATA_MAP_COUNTRY = "data-map-country-c"
    var DATA_MAP_COUNTRY_HARD = "data-map-country-hard-c"
    /**
     * Visibility names for four map modes: the country pair has no easy word
     * (db-btn-map-is-visible-c versus its hard form), while the capital pair spells out both easy
     * and hard.
     */
    var DB_BTN_MAP_IS_VISIBLE = "db-btn-map-is-visible-c"
    var DB_BTN_MAP_HARD_IS_VISIBLE = "db-btn-map-hard-is-visible-c"
    var DB_BTN_MAP_CAP_EASY_IS_VISIBLE = "db-btn-map-cap-easy-is-visible-c"
    var DB_BTN_MAP_CAP_HARD_IS_VISIBLE = "db-btn-map-cap-hard-is-visible-c"

    /**
     * Capital-map names: random and new for each difficulty, plus two data names; the random-easy
     * value says capital (db-map-capital-random-easy-c) while the other values shorten it to cap,
     * matching the field names.
     */
    var DB_MAP_CAPITAL_RANDOM_EASY = "db-map-capital-random-easy-c"
    var DB_MAP_CAP_NEW_EASY = "db-map-cap-new-easy-c"
    var DATA_MAP_CAP = "data-map-cap-c"
    var DATA_MAP_CAP_HARD = "data-map-cap-hard-c"
    var DB_MAP_CAP_RANDOM_HARD = "db-map-cap-random-hard-c"
    var DB_MAP_CAP_NEW_HARD = "db-map-cap-new-hard-c"

    /**
     * Flag-map names: random and new for each difficulty, two data names and two visibility names,
     * eight in all, declared in a different order from the capital-map block.
     */
    var DB_MAP_FLAG_RANDOM_EASY = "db-map-flag-random-easy-c"
    var DATA_MAP_FLAG = "data-map-flag-c"
    var DATA_MAP_FLAG_HARD = "data-map-flag-hard-c"
    var DB_BTN_MAP_FLAG_HARD_IS_VISIBLE = "db-btn-map-flag-hard-is-visible-c"
    var DB_BTN_MAP_FLAG_EASY_IS_VISIBLE = "db-btn-map-flag-easy-is-visible-c"
    var DB_MAP_FLAG_NEW_EASY = "db-map-flag-new-easy-c"
    var DB_MAP_FLAG_RANDOM_HARD = "db-map-flag-random-hard-c"
    var DB_MAP_FLAG_NEW_HARD = "db-map-flag-new-hard-c"

    /**
     * Four names covering random and new for each difficulty, with values that repeat the field
     * name in lowercase hyphen form.
     */
    var DB_CAP_RANDOM_HARD = "db-cap-random-hard-c"
    var DB_CAP_RANDOM_EASY = "db-cap-random-easy-c"
    var DB_CAP_NEW_HARD = "db-cap-new-hard-c"
    var DB_CAP_NEW_EASY = "db-cap-new-easy-c"

    /**
     * Each CamelCase field here holds its own name with a trailing C, e.g. baseDeDataCountryEasy
     * holds baseDeDataCountryEasyC.
     */
    var baseDeDataSavedCapitalsHard = "baseDeDataSavedCapitalsHardC"
    var baseDeDataSavedCapitalsEasy = "baseDeDataSavedCapitalsEasyC"
    var bDHitsCountryHard = "bDHitsCountryHardC"
    var bDHitsCountryEasy = "bDHitsCountryEasyC"
    var baseDeDataCountryHard = "baseDeDataCountryHardC"
    var baseDeDataCountryEasy = "baseDeDataCountryEasyC"
    var baseDeData2PHard = "baseDeData2PHardC"
    var baseDeData2PEasy = "baseDeData2PEasyC"
    /**
     * Six-name record layout (ID, NAME, HITS, MISTAKES, NUMBER, QUESTION), once for easy and once
     * for hard, with sharedDataEasy and sharedDataHard declared between the two capital sets; the
     * same layout repeats below for countries, flags, three map sets and three spell sets.
     */
    var DB_CAPITALS_ID_EASY = "capitals_id_easy_c"
    var DB_CAPITALS_NAME_EASY = "capitals_name_easy_c"
    var DB_CAPITALS_HITS_EASY = "capitals_hits_easy_c"
    var DB_CAPITALS_MISTAKES_EASY = "capitals_mistakes_easy_c"
    var DB_CAPITALS_NUMBER_EASY ="capitals_number_easy_c"
    var DB_CAPITALS_QUESTION_EASY = "capitals_question_easy_c"
    var sharedDataEasy = "data-capitals-easy-c"
    var sharedDataHard = "data-capitals-hard-c"
    var DB_CAPITALS_ID_HARD = "capitals_id_hard_c"
    var DB_CAPITALS_NAME_HARD = "capitals_name_hard_c"
    var DB_CAPITALS_HITS_HARD = "capitals_hits_hard_c"
    var DB_CAPITALS_MISTAKES_HARD = "capitals_mistakes_hard_c"
    var DB_CAPITALS_NUMBER_HARD ="capitals_number_hard_c"
    var DB_CAPITALS_QUESTION_HARD = "capitals_question_hard_c"
    /**
     * The country sets each start with a datos2 name for their difficulty, where the capital sets
     * use the sharedData names.
     */
    var DB_DATA2_EASY = "datos2_easy_c"
    var DB_COUNTRIES_ID_EASY = "countries_id_easy_c"
    var DB_COUNTRIES_NAME_EASY = "countries_name_easy_c"
    var DB_COUNTRIES_HITS_EASY = "countries_hits_easy_c"
    var DB_COUNTRIES_MISTAKES_EASY = "countries_mistakes_easy_c"
    var DB_COUNTRIES_NUMBER_EASY = "countries_number_easy_c"
    var DB_COUNTRIES_QUESTION_EASY = "countries_question_easy_c"
    var DB_DATA2_HARD = "datos2_hard_c"
    var DB_COUNTRIES_ID_HARD = "countries_id_hard_c"
    var DB_COUNTRIES_NAME_HARD = "countries_name_hard_c"
    var DB_COUNTRIES_HITS_HARD = "countries_hits_hard_c"
    var DB_COUNTRIES_MISTAKES_HARD = "countries_mistakes_hard_c"
    var DB_COUNTRIES_NUMBER_HARD = "countries_number_hard_c"
    var DB_COUNTRIES_QUESTION_HARD = "countries_question_hard_c"
    /**
     * Flag values put an underscore after flags and hyphens before the difficulty, e.g.
     * flags_id-easy-c, so they do not follow the all-underscore capital and country values; each
     * exact spelling is part of its value.
     */
    var DB_GAME_FLAGS_DATA_EASY = "data-flags-easy-c"
    var DB_GAME_FLAGS_ID_EASY = "flags_id-easy-c"
    var DB_GAME_FLAGS_NAME_EASY = "flags_name-easy-c"
    var DB_GAME_FLAGS_HITS_EASY = "flags_hits-easy-c"
    var DB_GAME_FLAGS_MISTAKES_EASY = "flags_mistakes-easy-c"
    var DB_GAME_FLAGS_NUMBER_EASY ="flags_number-easy-c"
    var DB_GAME_FLAGS_QUESTION_EASY = "flags_question-easy-c"
    var DB_GAME_FLAGS_DATA_HARD = "data-flags-hard-c"
    var DB_GAME_FLAGS_ID_HARD = "flags_id-hard-c"
    var DB_GAME_FLAGS_NAME_HARD = "flags_name-hard-c"
    var DB_GAME_FLAGS_HITS_HARD = "flags_hits-hard-c"
    var DB_GAME_FLAGS_MISTAKES_HARD = "flags_mistakes-hard-c"
    var DB_GAME_FLAGS_NUMBER_HARD ="flags_number-hard-c"
    var DB_GAME_FLAGS_QUESTION_HARD = "flags_question-hard-c"

    /**
     * Six more names that follow the same rule as the baseDeData block above: the value is the
     * field name plus C.
     */
    var baseDeDataFlagsRandomHard = "baseDeDataFlagsRandomHardC"
    var baseDeDataFlagsRandomEasy ="baseDeDataFlagsRandomEasyC"
    var baseDeDataFlagsNewHard ="baseDeDataFlagsNewHardC"
    var baseDeDataFlagsNewEasy ="baseDeDataFlagsNewEasyC"
    var baseDeDataBtnSavedFlagsHard ="baseDeDataBtnSavedFlagsHardC"
    var baseDeDataBtnSavedFlagsEasy ="baseDeDataBtnSavedFlagsEasyC"

    /**
     * Map record names: the easy set has no difficulty word in its values (maps_id_c), while the
     * hard set adds one (maps_hard_id_c).
     */
    var DB_MAP_CAP_COUNT_MAPS_ID = "maps_id_c"
    var DB_MAP_CAP_COUNT_MAPS_NAME = "maps_name_c"
    var DB_MAP_CAP_COUNT_MAPS_HITS = "maps_hits_c"
    var DB_MAP_CAP_COUNT_MAPS_MISTAKES = "maps_mistakes_c"
    var DB_MAP_CAP_COUNT_MAPS_NUMBER = "maps_number_c"
    var DB_MAP_CAP_COUNT_MAPS_QUESTION = "maps_question_c"
    var DB_MAP_CAP_COUNT_MAPS_HARD_ID = "maps_hard_id_c"
    var DB_MAP_CAP_COUNT_MAPS_HARD_NAME = "maps_hard_name_c"
    var DB_MAP_CAP_COUNT_MAPS_HARD_HITS = "maps_hard_hits_c"
    var DB_MAP_CAP_COUNT_MAPS_HARD_MISTAKES = "maps_hard_mistakes_c"
    var DB_MAP_CAP_COUNT_MAPS_HARD_NUMBER ="maps_hard_number_c"
    var DB_MAP_CAP_COUNT_MAPS_HARD_QUESTION = "maps_hard_question_c"

    /**
     * Same two six-name sets as the map block, with every value given a cap_ prefix.
     */
    var DB_MAP_CAP_CAP_MAPS_ID = "cap_maps_id_c"
    var DB_MAP_CAP_CAP_MAPS_NAME = "cap_maps_name_c"
    var DB_MAP_CAP_CAP_MAPS_HITS = "cap_maps_hits_c"
    var DB_MAP_CAP_CAP_MAPS_MISTAKES = "cap_maps_mistakes_c"
    var DB_MAP_CAP_CAP_MAPS_NUMBER = "cap_maps_number_c"
    var DB_MAP_CAP_CAP_MAPS_QUESTION = "cap_maps_question_c"
    var DB_MAP_CAP_CAP_MAPS_HARD_ID = "cap_maps_hard_id_c"
    var DB_MAP_CAP_CAP_MAPS_HARD_NAME = "cap_maps_hard_name_c"
    var DB_MAP_CAP_CAP_MAPS_HARD_HITS = "cap_maps_hard_hits_c"
    var DB_MAP_CAP_CAP_MAPS_HARD_MISTAKES = "cap_maps_hard_mistakes_c"
    var DB_MAP_CAP_CAP_MAPS_HARD_NUMBER ="cap_maps_hard_number_c"
    var DB_MAP_CAP_CAP_MAPS_HARD_QUESTION = "cap_maps_hard_question_c"

    /**
     * Same two six-name sets again, this time with a flag_ prefix.
     */
    var DB_MAP_FLAG_FLAG_MAPS_ID = "flag_maps_id_c"
    var DB_MAP_FLAG_FLAG_MAPS_NAME = "flag_maps_name_c"
    var DB_MAP_FLAG_FLAG_MAPS_HITS = "flag_maps_hits_c"
    var DB_MAP_FLAG_FLAG_MAPS_MISTAKES = "flag_maps_mistakes_c"
    var DB_MAP_FLAG_FLAG_MAPS_NUMBER = "flag_maps_number_c"
    var DB_MAP_FLAG_FLAG_MAPS_QUESTION = "flag_maps_question_c"
    var DB_MAP_FLAG_FLAG_MAPS_HARD_ID = "flag_maps_hard_id_c"
    var DB_MAP_FLAG_FLAG_MAPS_HARD_NAME = "flag_maps_hard_name_c"
    var DB_MAP_FLAG_FLAG_MAPS_HARD_HITS = "flag_maps_hard_hits_c"
    var DB_MAP_FLAG_FLAG_MAPS_HARD_MISTAKES = "flag_maps_hard_mistakes_c"
    var DB_MAP_FLAG_FLAG_MAPS_HARD_NUMBER ="flag_maps_hard_number_c"
    var DB_MAP_FLAG_FLAG_MAPS_HARD_QUESTION = "flag_maps_hard_question_c"

    /**
     * Each of the three spell blocks declares twenty names in the same order: two shared data
     * names, random and new for each difficulty, two is-visible names, then the easy and hard
     * six-name record sets; the count, cap and map blocks differ only in that word.
     */
    var sharedDataSpellCountEasy = "data-spell-count-easy-c"
    var sharedDataSpellCountHard = "data-spell-count-hard-c"
    var DB_SPELL_COUNT_RANDOM_EASY = "DBSpellCountRandomEasyC"
    var DB_SPELL_COUNT_RANDOM_HARD = "DBSpellCountRandomHardC"
    var DB_SPELL_COUNT_NEW_EASY = "DBSpellCountNewEasyC"
    var DB_SPELL_COUNT_NEW_HARD = "DBSpellCountNewHardC"
    /**
     * The is-visible values are hyphenated and lowercase, while the random and new values just
     * above use CamelCase with a trailing C.
     */
    var DB_SPELL_COUNT_EASY_IS_VISIBLE = "db-spell-count-easy-is-visible-c"
    var DB_SPELL_COUNT_HARD_IS_VISIBLE = "db-spell-count-hard-is-visible-c"
    var DB_SPELL_COUNT_EASY_ID = "spell_count_easy_id_c"
    var DB_SPELL_COUNT_EASY_NAME = "spell_count_easy_name_c"
    var DB_SPELL_COUNT_EASY_HITS = "spell_count_easy_hits_c"
    var DB_SPELL_COUNT_EASY_MISTAKES = "spell_count_easy_mistakes_c"
    var DB_SPELL_COUNT_EASY_NUMBER ="spell_count_easy_number_c"
    var DB_SPELL_COUNT_EASY_QUESTION = "spell_count_easy_question_c"
    var DB_SPELL_COUNT_HARD_ID = "spell_count_hard_id_c"
    var DB_SPELL_COUNT_HARD_NAME = "spell_count_hard_name_c"
    var DB_SPELL_COUNT_HARD_HITS = "spell_count_hard_hits_c"
    var DB_SPELL_COUNT_HARD_MISTAKES = "spell_count_hard_mistakes_c"
    var DB_SPELL_COUNT_HARD_NUMBER ="spell_count_hard_number_c"
    var DB_SPELL_COUNT_HARD_QUESTION = "spell_count_hard_question_c"

    /**
     * Cap spell block, with the same twenty-name shape as the count block, each value using cap
     * where that block uses count.
     */
    var sharedDataSpellCapEasy = "data-spell-cap-easy-c"
    var sharedDataSpellCapHard = "data-spell-cap-hard-c"
    var DB_SPELL_CAP_RANDOM_EASY = "DBSpellCapRandomEasyC"
    var DB_SPELL_CAP_RANDOM_HARD = "DBSpellCapRandomHardC"
    var DB_SPELL_CAP_NEW_EASY = "DBSpellCapNewEasyC"
    var DB_SPELL_CAP_NEW_HARD = "DBSpellCapNewHardC"
    var DB_SPELL_CAP_EASY_IS_VISIBLE = "db-spell-cap-easy-is-visible-c"
    var DB_SPELL_CAP_HARD_IS_VISIBLE = "db-spell-cap-hard-is-visible-c"
    var DB_SPELL_CAP_EASY_ID = "spell_cap_easy_id_c"
    var DB_SPELL_CAP_EASY_NAME = "spell_cap_easy_name_c"
    var DB_SPELL_CAP_EASY_HITS = "spell_cap_easy_hits_c"
    var DB_SPELL_CAP_EASY_MISTAKES = "spell_cap_easy_mistakes_c"
    var DB_SPELL_CAP_EASY_NUMBER ="spell_cap_easy_number_c"
    var DB_SPELL_CAP_EASY_QUESTION = "spell_cap_easy_question_c"
    var DB_SPELL_CAP_HARD_ID = "spell_cap_hard_id_c"
    var DB_SPELL_CAP_HARD_NAME = "spell_cap_hard_name_c"
    var DB_SPELL_CAP_HARD_HITS = "spell_cap_hard_hits_c"
    var DB_SPELL_CAP_HARD_MISTAKES = "spell_cap_hard_mistakes_c"
    var DB_SPELL_CAP_HARD_NUMBER ="spell_cap_hard_number_c"
    var DB_SPELL_CAP_HARD_QUESTION = "spell_cap_hard_question_c"

    /**
     * Map spell block, with the same shape again, each value using map.
     */
    var sharedDataSpellMapEasy = "data-spell-map-easy-c"
    var sharedDataSpellMapHard = "data-spell-map-hard-c"
    var DB_SPELL_MAP_RANDOM_EASY = "DBSpellMapRandomEasyC"
    var DB_SPELL_MAP_RANDOM_HARD = "DBSpellMapRandomHardC"
    var DB_SPELL_MAP_NEW_EASY = "DBSpellMapNewEasyC"
    var DB_SPELL_MAP_NEW_HARD = "DBSpellMapNewHardC"
    var DB_SPELL_MAP_EASY_IS_VISIBLE = "db-spell-map-easy-is-visible-c"
    var DB_SPELL_MAP_HARD_IS_VISIBLE = "db-spell-map-hard-is-visible-c"
    var DB_SPELL_MAP_EASY_ID = "spell_map_easy_id_c"
    var DB_SPELL_MAP_EASY_NAME = "spell_map_easy_name_c"
    var DB_SPELL_MAP_EASY_HITS = "spell_map_easy_hits_c"
    var DB_SPELL_MAP_EASY_MISTAKES = "spell_map_easy_mistakes_c"
    var DB_SPELL_MAP_EASY_NUMBER ="spell_map_easy_number_c"
    var DB_SPELL_MAP_EASY_QUESTION = "spell_map_easy_question_c"
    var DB_SPELL_MAP_HARD_ID = "spell_map_hard_id_c"
    var DB_SPELL_MAP_HARD_NAME = "spell_map_hard_name_c"
    var DB_SPELL_MAP_HARD_HITS = "spell_map_hard_hits_c"
    var DB_SPELL_MAP_HARD_MISTAKES = "spell_map_hard_mistakes_c"
    var DB_SPELL_MAP_HARD_NUMBER ="spell_map_hard_number_c"
    var DB_SPELL_MAP_HARD_QUESTION = "spell_map_hard_question_c"

    /**
     * A const val is inlined into each caller at compile time, so a change reaches callers only
     * once they are recompiled; unlike the vars above, it cannot be reassigned and has no c
     * suffix.
     */
    const val LAST_USED_LANGUAGE = "last_used_language"

    /**
     * The values are two-letter ISO 639-1 language codes for French, Italian, Spanish, German and
     * Portuguese, even though the field names are country names.
     */
    const val DB_FRANCE = "fr"
    const val DB_ITALY = "it"
    const val DB_SPAIN = "es"
    const val DB_GERMANY = "de"
    const val DB_PORTUGAL = "pt"
}
