Placeholder for the bundled English Urdu dictionary.
