package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap
