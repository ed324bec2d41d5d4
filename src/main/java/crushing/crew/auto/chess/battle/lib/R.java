package crushing.crew.auto.chess.battle.lib;

public final class R {
    private R() { }

    public static final class string {
        private string() { }

        public static final int game_services_project_id = 2131689555;
    }
}
