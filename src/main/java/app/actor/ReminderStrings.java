/*
 * Picks the exit prompt and two reminder messages in one language, chosen by substring tests on
 * the given language string.
 */
package app.actor;

public class ReminderStrings {
    /**
     * Text asking whether to quit, noting that progress will be saved.
     */
    String exitMessage;
    String restaurantNeedsMessage;
    String forgottenMessage;

    /**
     * The tests run in a fixed order and the first match wins, so "de,es" yields Spanish because
     * es is checked before de. A null argument throws NullPointerException on the first contains
     * call.
     */
    public ReminderStrings(String languages) {
        // contains matches anywhere in the string, not only whole language codes.
        if (languages.contains("pt")) {
            exitMessage = "Gostaria de sair do jogo? Todo o progresso será salvo";
            restaurantNeedsMessage = "O seu restaurante precisa de você!";
            forgottenMessage = "Você esqueceu sobre o seu restaurante?";
        } else if (languages.contains("es")) {
            exitMessage = "¿Quieres salir del juego? Se guardarán todos los avances";
            restaurantNeedsMessage = "Su restaurante te necesita!";
            forgottenMessage = "¿Ha olvidado su restaurante?";
        } else if (languages.contains("ru")) {
            exitMessage = "Выйти из игры? Прогресс будет сохранен.";
            restaurantNeedsMessage = "Ваш ресторан нуждается в вас!";
            forgottenMessage = "Разве вы забыли о ресторане?";
        } else if (languages.contains("pl")) {
            exitMessage = "Czy chcesz wyjść z gry? Wszystkie postępy będą zapisywane";
            restaurantNeedsMessage = "Twoja restauracja potrzebuje Ciebie!";
            forgottenMessage = "Zapomniałeś o swojej restauracji?";
        } else if (languages.contains("th")) {
            exitMessage = "คุณต้องการที่จะออกจากเกมหรือไม่ ความคืบหน้าทั้งหมดจะถูกบันทึกไว้";
            restaurantNeedsMessage = "ร้านอาหารของคุณต้องการคุณ";
            forgottenMessage = "คุณลืมเกี่ยวกับร้านอาหารของคุณหรือไม่";
        } else if (languages.contains("de")) {
            exitMessage = "Möchten Sie das Spiel verlassen möchten? Alle Fortschritte werden gespeichert,";
            restaurantNeedsMessage = "Ihr Restaurant braucht Sie!";
            forgottenMessage = "Haben Sie schon von Ihrem Restaurant vergessen?";
        } else {
            exitMessage = "Would you like to exit the game? All progress will be saved";
            restaurantNeedsMessage = "Your restaurant needs you!";
            forgottenMessage = "Have you forgotten about your Restaurant?";
        }
    }
}
