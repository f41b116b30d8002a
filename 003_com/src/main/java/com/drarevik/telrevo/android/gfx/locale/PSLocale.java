/*
 * Holds the user-facing text of a game UI in three languages, one PSLocale object per language. A
 * static factory for each language builds two tables, a flat list of strings and a list of string
 * rows, with the game name and tutorial link spliced in. It passes both to the private
 * constructor, inside an anonymous subclass that supplies the texts which need numbers or names
 * filled in. The constructor stores both tables, then creates one small section object per screen
 * or feature and keeps it in a public final field. Most sections copy fixed table slots into their
 * own fields as they are created; the sections with abstract methods come from the subclass's
 * factory hooks. Callers read every text through those section fields after construction.
 */
package com.drarevik.telrevo.android.gfx.locale;

/**
 * Abstract so that each language can be an anonymous subclass with its own formatting methods.
 * Within this class only the three static factories call the private constructor, and an instance
 * has all its section fields set once that constructor returns.
 */
public abstract class PSLocale {

    /* @formatter:off */

    public static final String[] _locales = {"pt_BR", "en_US", "es_ES"};

    /**
     * Builds the Brazilian Portuguese texts. Most strings that mention the game pass gameName
     * through Builtins.capitalize. Slot 208 and the third entry of row 20 use it as passed, so a
     * null gameName throws NullPointerException while these tables are being built. tutorialUrl is
     * placed once, as slot 246, which options.tutorialUrl reads back. The order of entries
     * matters: the section classes read them by fixed index. The factory names end with the codes
     * listed in _locales, and the factories appear in the same order as that list, pt_BR, en_US,
     * es_ES.
     */
    public static PSLocale _locale_pt_BR(String gameName, String tutorialUrl) { return new PSLocale(
        new String[] {"Não há anúncios disponíveis!", "Pular Anúncio", "Fechar", "Ocorreu um problema no processo.", "Erro", "Fechar", "Ocorreu um problema, tente de novo mais tarde.", "Erro", "win-pt", "pt", "loading/pt", "lobby-buttons/pt", "logo-pt", "Carregando carteles...", "CARTELA", "CARTELAS", "MOSTRE", " PARA BINGO", " PARA LINHA", " PARA DOS LINHA", "Barcelona", "Buenos Aires", "Carnaval", "Natal", "High Roller", "Las Vegas", "Love", "Madrid", "México", "Miami", "New York", "Rio de Janeiro", "Promoçao", "Santiago de Chile", "São Paulo", "Social", "Turbo", "VIP", "salir", "você perdeu!", "jogar", "completar o cartão e ganhar:", "bola extra!", "você tem ganhar!", "COMPRA AUTOMÁTICA", "AUTOMÁTICA", "lembre-se que você pode\ncancelar a qualquer momento", "CARTELAS", "SUAS CARTELAS PARA O PRÓXIMO JOGO", "PARTIDAS", "DOAR CARTELAS", "SORTE BOLA", "Você precisa comprar pelo menos 1 cartela", "COMPRA RÁPIDA", "POR PARTIDA", "SALVAR", "TOTAL", "doar\ncartelas", "comparthilar", "todos", "cartones", "amigos", "regalar", "regalar cartones", "seleccionar todos", "total", "linha", "linhas", "CARTELAS:", "PRE\u1e08O:", "VOCÊ PRECISA\nSER NÍVEL", "VOCÊ PRECISA\nSER VIP", "JOGANDO", "BOLADA:", "DESBLOQUEAR", "DESBLOQUEAR AGORA, E VOCÊ OBTERÁ", "se comprará\nautomáticamente\n1 cartón al comenzar\nla partida", "El próximo\njuego empieza\nen...", "bingo", "2 linhas", "doble linha", "linha", "Você ganhou", "Esta oferta terminará no", "CARTELAS", "Aceitar", "TE HA DADO", "Desafiar!", "Se você quiser conversar você precisa validar seu e-mail.", "e", "Aceitar", "Cancelar", "Não", "Não, obrigado...", "Tentar de novo", "Sim", "moedas", "Em breve", "créditos", "dia", "dias", "Não mostrar novamente", "Sair", "hora", "horas", "partida", "partidas", "Você não possui moedas suficientes!", "... mensagem!", "Mudando de sala...", "Não foi possível entrar no FunArena. Por favor, verifique sua conexão de Internet.", "Sua sessão de Facebook expirou. Entre novamente no Facebook para jogar", "Devido à sua inatividade na partida, você foi retirado para que os demais usuários possam jogar corretamente.", "Carregando...", "A conexão com FunArena foi perdida. Verifique sua conexão de Internet, vamos tentar te reconectar", "FunArena se encontra em manutenção. Estamos trabalhando para melhorar os jogos, voltaremos em breve.\nDesculpe-nos pelos transtornos.", "Por favor, atualize seu jogo à última versão para continuar jogando.", "Conectando novamente...", "Aposta", "Moedas", "ERROR DE CONFIGURACIÓN:", "Te desafio a jogar comigo!", "Partida turbo", "PARTIDA TURBO:", "Convidar", "Mais moedas", "Você não possui moedas suficientes para jogar esta partida!", "N. Jogadores", "Partida por pares", "PARTIDA POR PARES:", "Jogue com os seus amigos", "Partida privada", "PARTIDA PRIVADA:", "PARTIDA DE PONTOS/RONDAS:", "Salvar configuração", "Criar", "partida!", "comprar", "Loja de moedas", "Loja de créditos", "desc.", "Procurando pacotes...", "Vezes", "Jogue cada dia para receber melhores prêmios!", "Bônus por conexão diária", "Amigos online de ontem", "SAIR", "JOGAR", "NÃO\nobrigado", "O DOBRO OU NADA!", "você pode\nganhar", "você\nganhou", "contra", "Esta vez você não triunfou...", "Você perdeu ...", "jogar outra vez", "O mundo te pertence e tudo que há nele!", "Você perdeu...", "Você ganhou!", "Você sempre poderá desativar esta autorização e controlar quem vê as publicacções do jogo em Configurações de Privacidade do Facebook.", "Te convido a jogar comigo ao " + Builtins.capitalize(gameName) + "!", "O " + Builtins.capitalize(gameName) + " de é um jogo de tabuleiro clássico, multiplayer, no qual você poderá jogar e desafiar seus amigos. Seja o melhor jogador de " + Builtins.capitalize(gameName) + " do Facebook!", Builtins.capitalize(gameName), "Seja o melhor jogador de " + Builtins.capitalize(gameName) + " do Facebook! #" + Builtins.capitalize(gameName) + " #FunArena", "Desta vez você não triunfou...", "Derrotado e humilhado! Seria bom que você tentasse jogar de novo pra ver se a sorte sorri pra você.", "Você aprendeu a odiar, por fim está preparado para ser o novo rei do " + Builtins.capitalize(gameName), "Morte segura, vitória incerta, tá esperando o que para voltar a jogar?", "O mundo te pertence e tudo que existe nele!", "Ficaram pra trás alguns jogadores tristes, que devem estar chorando agradecidos pela oportunidade de dividir uma mesa com um grande triunfador como você!", "Se há algo que " + Builtins.capitalize(gameName) + " me ensinou é que há pessoas a quem não se pode ganhar.", "O homem mais rico é aquele que tem amigos com mais moedas para ganhá-las.", "Adicionar", "Desafiar!", "Mudar\n sala", "Lista de amigos", "Jogar", "Em uma partida", "Eliminar", "Procurando amigos...", "total", "Mudar dado", "Mudar peão", "Mover peão", "Lançar dados", "Partida express", "Jogo", "Carregando partida...", "e", "Carregando...", "de", "jogadores", "Movendo peão", "Você não pode mover sua peça... retire uma!", "Movendo peça...", "Prêmio", "Selecione uma peça", "uma petição", "ou", "Començar", "Deseja", "a completar el número de usuarios?", "a partida agora", "o número total de usuários não se completou.", "Se recebeu...", "Començar", "para começar a partida ainda que", "esperar", gameName, "Convidar", "Convidar a todos", "Convidar amigos", "Te convido a jogar comigo!", "Já está registado?", "Conectar com facebook", "Conectando...", "Carregando imagens...", "Login", "beta", "jogadores conectados", "Retirar", "Tempo para o bônus", "Carregando menu...", "partidas em jogo", "exemplo@correio.pt", "Contra-senha", "ESCOLHER", "escolher o seu número da sorte 1-90", "se ele aparecer no próximo jogo você ganha um prêmio!", "SORTE BOLA", "... mensagem!", "o", "en uso", "ítem", "ítems", "mais", "no está en uso", "Moedas", "Sair", "Sair jogo atual", "Ajuda", "http://funarena.example/pt/ajuda", "Música", "Som", "Configuração", "Guia do Jogo", tutorialUrl, "Informações sobre o jogador", "Informações sobre a versão", "Convidado", "troféus", "Moedas", "Créditos", "Experiencia", "Partidas jogadas", "pontos", "Tempo restante", "Ver", "Partidas ganhadas", "Agora é sua vez.", "Endereço de e-mail", "Você receberá uma mensagem no mesmo e-mail com instruções para redefinição de sua senha", "Esqueceu sua senha?", "Recobrar senha", "Homem", "exemplo@correio.pt", "Mulher", "Nome", "Contra-senha", "http://www.funarena.example/pt/termos-e-condicoes/", "Dantes", "Comprar", "Esta oferta vai acabar em: ", "Oferta limitada", "Hoje", "Amanhã", "Novo troféu conseguido!", "Você subiu de nível!", "Tuas moedas têm sido actualizadas", "Tuas creditos têm sido actualizadas", "O email inserido não é válido", "Você deve inserir um nome de usuário", "A senha deve ter mais de cinco caracteres y contener pelo menos uma letra y um numero", "Se você gostou, ajude-nos a melhorar e vote", "nosso jogo.", "Obrigado por jogar ao " + Builtins.capitalize(gameName) + " de", "Vote na gente!", "Votar!", "com 5 estrelas", "... aos outros usuários", "de", "Esperando ..."},
        new String[][] {
            { "Aproveite desta", "oferta de monedas!", "Obtenha muitas mais", "moedas por menos preço!" },
            { " te convida a jogar uma partida", "de ", " jogadores e ", " moedas." },
            { "Você recebeu um", "convite..." },
            { "Deseja ", "aceitar ", "o convite?" },
            { "Se seleccionas uma partida\nprivada deves convidar ao menos a\num amigo para unir-se.", "Se seleccionas uma partida\nprivada deves convidar ao menos a\ntrês amigos para unir-se." },
            { "Nas partidas turbo as cores diferentes\nnão são consideradas barreiras.", "O tempo do turno é de 15 segundos e os\ndados são lançados automaticamente\npara não perder tiempo." },
            { "Você não tem", "nenhum amigo", "conectado neste", "momento. Convide", "os seus amigos", "para jogar ou", "crie uma partida", "com outros usuários", "do " + Builtins.capitalize(gameName) },
            { "As partidas por pares estão formadas\npor 2 equipes de 2 jogadores.", "Quando o primeiro jogador da equipe\nsalvar todos os seus peões na meta\najudará a salvar os peões do seu\ncompanheiro.\nGanhará a partida a primeira equipe que\nconseguir levar os 8 peões até a meta." },
            { "Você não poderá ver ou jogar partidas\nprivadas se não for convidado.", "Além disso, esta opção permite jogar\ncom pessoas que tenham a mesma\ndireção de IP." },
            { "Um jogo de pontos termina quando\num jogador atinge o limite de pontos\no el número o rondas esta sobre o limite.", "O único que tem menos pontos ganha o jogo." },
            { "Moedas", "gratuitos!" },
            { "Pagar por", "SMS" },
            { "...derrotado e humilhado, seria bom que tentasse jogar", "de novo para ver se a sorte te sorri" },
            { "Atrás ficaram tristes personagens que devem estar chorando", "agradecidos por haver tido a oportunidade de compartilhar uma", "mesa com um triunfador como você!" },
            { "Você conseguiu pontos! Quer participar das classificações semanais para conseguir prêmios especiais?", "Se você compartilha seus pontos no Facebook poderemos calcular seu ranking semanal em relação a seus amigos." },
            { "Para desafiar seus amigos", "você precisa conectar-se", "ao Facebook" },
            { "Lembre-se que o Facebook", "nunca publicará nada", "sem o seu consentimento" },
            { "O jogos usa sua conta", "do Facebook somente para", "que você se conecte com seus amigos" },
            { "Se você sai agora da partida perderá", "as moedas apostadas.", "Tem certeza que deseja sair da partida?" },
            { "Nunca publicamos nada", "no Facebook sem sua permissão.", "" },
            { "Tem certeza de", "que deseja sair", "do " + gameName + "?" },
            { "Lembre-se de jogar com seus amigos", "você vai precisar para se conectar por meio de         " },
            { "Ao cadastrar-se você aceita as", "condições legais" },
            { "¡Mova ", "o peão!" },
            { "Lance ", "os dados!" },
            { "Selecione ", "um dado!" },
            { "Selecione ", "um peão!" },
        }
    ) {
        // Called once from the PSLocale constructor, before that constructor has finished, so it
        // only builds the object. skipAfter appends the seconds with no unit, so skipAfter(5)
        // gives "Você pode pular o vídeo em 5".
        @Override
        protected final advert newAdvert() {
            return new advert() {
                @Override
                public final String skipAfter(int sec) {
                    return "Você pode pular o vídeo em " + sec;
                }
            };
        }

        // popupText places the amount in the middle of a fixed sentence and does no plural
        // handling, so popupText(100) reads "... um presente de 100 moedas e esperamos que
        // aproveite! ...".
        @Override
        protected final amazonInstall newAmazonInstall() {
            return new amazonInstall() {
                @Override
                public final String popupText(int amount) {
                    return "Obrigada por comprar nosso aplicativo! Te enviamos um presente de " + amount + " moedas e esperamos que aproveite! Quer retirá-las? Clique aqui em aceitar e jogue agora!";
                }
            };
        }

        // The three methods build on each other. cardsWereBought makes the core phrase, and
        // enoughCoins and notEnoughCoins call it on this same object. Changing its wording
        // therefore changes both notices.
        @Override
        protected final bingoAutoBuyNotification newBingoAutoBuyNotification() {
            return new bingoAutoBuyNotification() {
                @Override
                public final String cardsWereBought(int numBought, int cardPrize) {
                    // Builtins.eq(numBought, 1) picks the singular. Every other count, including 0
                    // and negatives, takes the plural branch. (1, 20) gives "comprou uma cartela
                    // de 20 moedas" and (3, 20) gives "comprou 3 cartelas de 20 moedas".
                    return Builtins.eq(numBought, 1) ? "comprou uma cartela de " + cardPrize + " moedas" : "comprou " + numBought + " cartelas de " + cardPrize + " moedas";
                }

                @Override
                public final String enoughCoins(int numBought, int cardPrize, String roomName) {
                    // capitalize upper-cases only the first character of the phrase, so (3, 20,
                    // "Miami") gives "Comprou 3 cartelas de 20 moedas automaticamente no quarto
                    // Miami".
                    return Builtins.capitalize(cardsWereBought(numBought, cardPrize)) + " automaticamente no quarto " + roomName;
                }

                @Override
                public final String notEnoughCoins(int numBought, int cardPrize, String roomName) {
                    // The phrase stays lower-case after the prefix: (1, 20, "Madrid") gives
                    // "Somente comprou uma cartela de 20 moedas automaticamente no quarto Madrid".
                    return "Somente " + cardsWereBought(numBought, cardPrize) + " automaticamente no quarto " + roomName;
                }
            };
        }

        @Override
        protected final bingoCardWidget newBingoCardWidget() {
            return new bingoCardWidget() {
                @Override
                public final String numbers(int n) {
                    // Only exactly 1 gets the singular label. numbers(0) gives "0 NÚMEROS" and
                    // numbers(5) gives "5 NÚMEROS".
                    return Builtins.eq(n, 1) ? "1 NÚMERO" : n + " NÚMEROS";
                }
            };
        }

        @Override
        protected final bingoGameBuyWidget newBingoGameBuyWidget() {
            return new bingoGameBuyWidget() {
                @Override
                public final String gifted(int n) {
                    // The count only chooses the word and is not printed: gifted(1) is "DOADO" and
                    // gifted(4) is "DOADOS".
                    return Builtins.eq(n, 1) ? "DOADO" : "DOADOS";
                }

                @Override
                public final String maxCards(int max) {
                    // The number goes between two fixed words, so maxCards(6) gives "MÁXIMO 6
                    // CARTELAS".
                    return "MÁXIMO " + max + " CARTELAS";
                }
            };
        }

        // Inside this anonymous subclass, the name gameName refers to the inherited PSLocale
        // field, which shadows the factory parameter of the same name. That field is set from slot
        // 208 later in the constructor than this object is created. hasWon therefore reads the
        // right name only when it runs after construction, which is when callers reach it through
        // the bingoGameEndDialog field.
        @Override
        protected final bingoGameEndDialog newBingoGameEndDialog() {
            return new bingoGameEndDialog() {
                @Override
                public final String hasWon(String prizes, int coins) {
                    // prizes is inserted as given. hasWon("bingo", 300) gives "Você ganhou bingo e
                    // ganhado 300 moedas em uma partida de " followed by the capitalized game
                    // name.
                    return "Você ganhou " + prizes + " e ganhado " + coins + " moedas em uma partida de " + Builtins.capitalize(gameName);
                }
            };
        }

        @Override
        protected final bingoRoomCover newBingoRoomCover() {
            return new bingoRoomCover() {
                @Override
                public final String needCoins(int n) {
                    // The \n splits the cover text over two lines, with the count on the second.
                    // needCoins(500) gives "VOCÊ" and then "PRECISA 500 MOEDAS".
                    return "VOCÊ\nPRECISA " + n + " MOEDAS";
                }

                @Override
                public final String needPrize(int n) {
                    // Same two-line layout as needCoins: needPrize(10) gives "VOCÊ" and then
                    // "PRECISA JOGAR 10 PARTIDAS".
                    return "VOCÊ\nPRECISA JOGAR " + n + " PARTIDAS";
                }
            };
        }

        @Override
        protected final common newCommon() {
            return new common() {
                @Override
                public final String pointsThisWeek(String points) {
                    // points arrives already as a String, so any digit grouping is up to the
                    // caller. The method only appends the suffix, so "1.200" becomes "1.200 esta
                    // semana".
                    return points + " esta semana";
                }
            };
        }

        @Override
        protected final createGame newCreateGame() {
            return new createGame() {
                @Override
                public final String disconnectedFriends(int n) {
                    // No singular branch here, unlike the bingo texts: disconnectedFriends(1)
                    // reads "Você tem 1 amigos sem conectar".
                    return "Você tem " + n + " amigos sem conectar";
                }

                @Override
                public final String pointsGame(int amount) {
                    // pointsGame(100) gives "Partida de 100 pontos". roundGame below follows the
                    // same pattern with "rondas".
                    return "Partida de " + amount + " pontos";
                }

                @Override
                public final String roundGame(int amount) {
                    return "Partida de " + amount + " rondas";
                }
            };
        }

        @Override
        protected final dailyBonus newDailyBonus() {
            return new dailyBonus() {
                @Override
                public final String day(int dayNum) {
                    // The number is appended unchanged, so day(3) gives "Dia 3"; the method does
                    // not adjust where day numbering starts.
                    return "Dia " + dayNum;
                }
            };
        }

        @Override
        protected final endRoundDialog newEndRoundDialog() {
            return new endRoundDialog() {
                @Override
                public final String numRoundFinished(int amount) {
                    // numRoundFinished(2) gives "Você terminou a rodada 2".
                    return "Você terminou a rodada " + amount;
                }
            };
        }

        @Override
        protected final facebookShareLose newFacebookShareLose() {
            return new facebookShareLose() {
                @Override
                public final String hasLose(int amount, String vsPlayer) {
                    // Starts with the amount and has no verb of its own. hasLose(50, "Rival")
                    // gives "50 moedas em uma partida de X #FunArena contra Rival #X #FunArena",
                    // where X is the capitalized gameName field.
                    return amount + " moedas em uma partida de " + Builtins.capitalize(gameName) + " #FunArena contra " + vsPlayer + " #" + Builtins.capitalize(gameName) + " #FunArena";
                }
            };
        }

        @Override
        protected final facebookShareWin newFacebookShareWin() {
            return new facebookShareWin() {
                @Override
                public final String hasWon(int amount, String vsPlayer) {
                    // Unlike the losing text, "FunArena" before "contra" has no #. hasWon(50,
                    // "Rival") gives "Ganhou 50 moedas em uma partida de X FunArena contra Rival
                    // #X #FunArena".
                    return "Ganhou " + amount + " moedas em uma partida de " + Builtins.capitalize(gameName) + " FunArena contra " + vsPlayer + " #" + Builtins.capitalize(gameName) + " #FunArena";
                }
            };
        }

        @Override
        protected final game newGame() {
            // Four match descriptions. roundsMatch and pointsMatch share the "Partida a" pattern,
            // and roundsAndPoints joins both numbers. numRounds gives only the bare count, so
            // numRounds(3) is "3 rodadas".
            return new game() {
                @Override
                public final String numRounds(int amount) {
                    return amount + " rodadas";
                }

                @Override
                public final String pointsMatch(int amount) {
                    return "Partida a " + amount + " pontos";
                }

                @Override
                public final String roundsAndPoints(int rounds, int points) {
                    // roundsAndPoints(3, 100) gives "Partida a 3 ronda/s y 100 pontos". The
                    // "ronda/s" form covers 1 and more without a branch.
                    return "Partida a " + rounds + " ronda/s y " + points + " pontos";
                }

                @Override
                public final String roundsMatch(int amount) {
                    return "Partida a " + amount + " rondas";
                }
            };
        }

        @Override
        protected final inviteResponse newInviteResponse() {
            return new inviteResponse() {
                @Override
                public final String rejected(String user) {
                    // The user name comes first, so rejected("Rival") gives "Rival Recusou seu
                    // convite", with no final full stop.
                    return user + " Recusou seu convite";
                }
            };
        }

        @Override
        protected final lobby newLobby() {
            return new lobby() {
                @Override
                public final String level(int level) {
                    // level(7) gives "Nível 7".
                    return "Nível " + level;
                }
            };
        }

        @Override
        protected final multiplicatorsShop newMultiplicatorsShop() {
            return new multiplicatorsShop() {
                @Override
                public final String youHave(int n) {
                    // youHave(3) gives "dispones de 3", the same text as the Spanish table.
                    return "dispones de " + n;
                }
            };
        }

        @Override
        protected final playerInfoBox newPlayerInfoBox() {
            return new playerInfoBox() {
                @Override
                public final String points(int amount) {
                    // points(40) gives "40 pontos". There is no singular branch, so 1 gives "1
                    // pontos".
                    return amount + " pontos";
                }
            };
        }

        @Override
        protected final starterPacks newStarterPacks() {
            return new starterPacks() {
                @Override
                public final String extra(int n) {
                    // The n == 1 branch hard-codes "+1 extra". Every other value builds the plural
                    // from n, so extra(0) gives "+0 extras" and extra(2) gives "+2 extras".
                    return Builtins.eq(n, 1) ? "+1 extra" : "+" + n + " extras";
                }
            };
        }

        @Override
        protected final toast newToast() {
            return new toast() {
                @Override
                public final String acquired(boolean isCoins, int amount) {
                    // Picks between the coin text and the credit text using isCoins. The strings
                    // match acquiredCoins and acquiredCredits below, so acquired(true, 50) equals
                    // acquiredCoins(50), "Adquiridas 50 moedas.".
                    return isCoins ? "Adquiridas " + amount + " moedas." : "Adquiridos " + amount + " créditos.";
                }

                @Override
                public final String acquiredCoins(int amount) {
                    return "Adquiridas " + amount + " moedas.";
                }

                @Override
                public final String acquiredCredits(int amount) {
                    return "Adquiridos " + amount + " créditos.";
                }
            };
        }
    }; }

    /**
     * Builds the US English texts in the same slot and row layout as the other factories, since
     * the shared section classes read fixed indexes. Row 6 has six entries here, where the
     * Portuguese row has nine and the Spanish row seven. Code reading createGame.noFriends
     * therefore has to go by the row's own length. Row 16 likewise has two entries here and three
     * in the Portuguese table.
     */
    public static PSLocale _locale_en_US(String gameName, String tutorialUrl) { return new PSLocale(
        new String[] {"No ads available", "Skip Ad", "Close", "An error ocurred with the process.", "Error", "Close", "There was an error with Amazon billing, try again later.", "Error", "win-en", "en", "loading/en", "lobby-buttons/en", "logo-en", "Loading cards...", "CARD", "CARDS", "GIFTED", " FOR BINGO", " FOR LINE", " FOR TWO LINES", "Barcelona", "Buenos Aires", "Carnival", "Christmas", "High Roller", "Las Vegas", "Love", "Madrid", "México", "Miami", "New York", "Rio de Janeiro", "Sales", "Santiago de Chile", "São Paulo", "Social", "Turbo", "VIP", "exit", "You've lost!", "play", "complete the card and win:", "extra ball!", "You've won!", "AUTOMATIC PURCHASE", "AUTOMATIC", "remember that you can\ncancel at any time", "CARDS", "YOUR CARDS FOR\nTHE NEXT GAME", "GAMES", "GIFT CARDS", "LUCKY BALL", "You need to buy at least 1 card", "QUICK PURCHASE", "PER GAME", "SAVE", "TOTAL", "gift\ncards", "share", "all", "cards", "friends", "gift", "gift cards", "select all", "total", "line", "lines", "CARDS:", "COST:", "YOU NEED\nTO BE LEVEL", "YOU NEED\nVIP'S BADGE", "PLAYING", "POT:", "UNLOCK", "UNLOCK NOW AND YOU WILL GET", "will buy\nautomatically\na card at the start\nof the match", "The next\ngame starts\nin...", "bingo", "2 lines", "double line", "line", "You won", "This offer ends in", "CARDS", "Accept", "HAS GIFTED", "Challenge!", "If you want to chat you'll need to validate your email.", "and", "Accept", "Cancel", "No", "No, thanks...", "Retry", "Yes", "coins", "Coming soon", "credits", "day", "days", "Don't show again", "Exit", "hour", "hours", "match",  "matches", "You don't have enough coins!",  "... message!", "Changing room...", "Unable to enter FunArena. Please check your internet connection.", "Your Facebook session has expired. Log back into Facebook to play.", "Due to your inactivity, you have been kicked out of the game so that other players can play correctly.", "Loading...", "You have lost your connection with FunArena. Please check your internet connection, we will try to reconnect.", "FunArena is under maintenance, we are upgrading our games and will return shortly.\nSorry for the inconvenience.", "Please upgrade to the latest version of this game to continue playing.", "Reconnecting...", "Bet", "Coins", "CONFIGURATION ERROR:", "I challenge you to play against me!", "Turbo game", "FAST GAME:", "Invite", "More coins", "You don't have enough coins to play this game!", "Num. Players", "Pairs game", "PAIRS GAME:", "Play with your friends", "Private game", "PRIVATE GAME:", "POINTS/ROUNDS GAME:", "Save configuration", "Create", "game!", "buy", "Coins store", "Credits store", "disc.", "Searching packages...", "Uses", "Play every day to get better bonuses!", "Bonus for daily access", "Yesterday's logged friends", "EXIT", "PLAY", "NO\nthanks", "DOUBLE OR NOTHING!", "you can win", "you\nwon", "against", "You have not won this time around...", "you lost ...", "Play again", "The world is your oyster!", "You loose...", "You win!", "You can always disable this permission and control who can see the game posts through the permission configuration on Facebook.", "I challenge you to play " + Builtins.capitalize(gameName) + " against me!", Builtins.capitalize(gameName) + " is a classical multiplayer game where you can play and challenge your friends. Become the best " + Builtins.capitalize(gameName) + " player at Facebook!", Builtins.capitalize(gameName), "Become the best " + Builtins.capitalize(gameName) + " player at Facebook! #" + Builtins.capitalize(gameName) + " #FunArena", "You have not succeed this time...", "...defeated and humiliated, it would be nice that you tried to play again to see if fortune smiles upon you.", "You have learnt to be ruthless, you are finally ready to rule " + Builtins.capitalize(gameName), "Death for sure and victory uncertain; why wait to play again?", "The world belongs to you and everything in it!", "Gone are the sad characters who must be crying grateful for having had the opportunity to share a table with a winner like you!", "If " + Builtins.capitalize(gameName) + " teaches us anything it is that there are some people who you just cannot defeat.", "The richest man is the one who has friends with many coins to lose.", "Add", "Challenge!", "Change\n room", "Friend list", "Play", "In a game", "Remove", "Searching friends...", "total", "Change dice", "Change pawn", "Move pawn", "Roll dice", "Express match", "Game", "Loading game...", "and", "Loading...", "of", "players", "Moving pawn...", "You can't move a tile... draw one!", "Placing tile...", "Prize", "Select a tile", "a request", "or", "start", "¿Would you like", "to complete the number of users?", "the game now", "the total number of players has not been completed.", "You have received...", "to start", "to start the game even though", "wait", gameName, "Invite", "Invite all", "invite friends", "I invite you to play with me!", "Already registered?", "Login with Facebook", "Connecting...", "Loading images...", "Login", "beta", "connected players", "Collect", "Time left for bonus", "Loading menu...", "current games", "example@email.com", "Password", "CHOOSE", "choose your lucky number from 1 to 90", "if it appears in the next game you win a prize!", "LUCKY BALL!", "... message!", "or", "being used", "item", "items", "more", "not being used", "Coins", "Logout", "Exit current match", "Help","http://funarena.example/en/support", "Music", "Sounds", "Configuration", "Tutorial", tutorialUrl, "Player information", "Version information", "Guest", "trophies", "Coins", "Credits", "Experience", "Played games", "points", "Remaining time", "View", "Won games", "Is your turn.", "Email address", "you will receive an e-mail from us with instructions for resetting your password.", "Forgot your password?", "Recover password", "Male", "example@email.com", "Female", "Name", "Password", "http://www.funarena.example/en/terms-and-conditions/", "Before", "Buy", "This offer will end in: ", "Limited offer", "Today", "Tomorrow", "Achieved a new achievement!", "You have leveled up!", "Your coins have been updated", "Your credits have been updated", "The email is not valid", "You must insert a name", "The password must be at least 5 characters long and must contain one letter and one number", "If you liked it, help us improve and vote", "our game.", "Thank you for playing " + Builtins.capitalize(gameName) + " from", "Vote for us!", "Vote!", "with 5 stars", "... other users", "de", "Waiting for ..."},
        new String[][] {
            { "Enjoy this offer!", "get many more", "Coins at a", "reduced price!" },
            { " invites you to play a game", "of ", " players and ", " coins." },
            { "You received an", "invitation..." },
            { "Do you want to ", "accept ", "the invitation?" },
            { "If you select a private game\nyou need to invite at least\none friend to join you.", "If you select a private pairs\ngame you need to invite at least\nthree friends to join you." },
            { "In turbo games, same color walls\nare not considered walls.", "The turn time is 15 seconds and\ndice are automatically thrown\nto avoid losing time." },
            { "You don't have", "any friend online", "at the moment,", "invite or create", "a game with othern", Builtins.capitalize(gameName) + " users" },
            { "Pair games are formet by 2 teams\nwith 2 players on each.", "When the first player of a team saves\nall his pieces he will help\nsave his partner. The winner team\nwill be the one that makes the 8\npawns reach the goal." },
            { "Private games will not be accessible\nneither visible for users that you have not\ninvited.", "This option allows games with players\nconnected with the same IP." },
            { "A points/rounds game will finish\nwhen any of the players reaches the limit of\npoints or the game reaches the number of rounds.", "Those with the lowest score win the game" },
            { "Free", "coins!" },
            { "Pay through", "SMS" },
            { "...defeated, but you'll bounce back stronger", "try again to see if luck smiles upon you next time." },
            { "You have left yor rivals in tears but thankful", "for having had the chance to play with a winner like yourself!" },
            { "You get points! Do you want to enjoy our weekly ranking? You can win special prizes!", "If you share your score on Facebook we will calculate your weekly ranking and compare it against your friends." },
            { "In order to challenge your", "friends you will need to", "login with Facebook." },
            { "Remember we will never post anything", "on Facebook without your permission." },
            { "The game uses your facebook account only", "for you to play with your friends." },
            { "If you leave the game now you will lose", "any wagered coins.", "Are you sure you want to leave the game?" },
            { "We will not publish anything", "in Facebook without your permission.", "" },
            { "Are you sure", "you want to leave", "the game?" },
            { "Remember that if you want to play with your", "friends, you'll need to login with          " },
            { "By registering you accept our", "Terms and Conditions" },
            { "Move ", "your pawn!" },
            { "Roll ", "the dice!" },
            { "Select ", "one dice!!" },
            { "Select ", "one pawn!" },
        }
    ) {
        @Override
        protected final advert newAdvert() {
            return new advert() {
                @Override
                public final String skipAfter(int sec) {
                    // skipAfter(10) gives "You can skip the video in 10".
                    return "You can skip the video in " + sec;
                }
            };
        }

        @Override
        protected final amazonInstall newAmazonInstall() {
            return new amazonInstall() {
                @Override
                public final String popupText(int amount) {
                    // popupText(200) puts 200 after "We have given you", with no singular form for
                    // 1.
                    return "Thanks for buying our app! We have given you " + amount + " coins that we hope you enjoy. Want to pick them up? Click accept and start winning!";
                }
            };
        }

        // Same layering as in the other locales. Here enoughCoins and notEnoughCoins put a \n
        // before "automatically", so these two notices span two lines, where the Portuguese and
        // Spanish ones stay on one.
        @Override
        protected final bingoAutoBuyNotification newBingoAutoBuyNotification() {
            return new bingoAutoBuyNotification() {
                @Override
                public final String cardsWereBought(int numBought, int cardPrize) {
                    // The singular uses the word "one" instead of a digit, and the price is joined
                    // to "coins" with a hyphen. (1, 20) gives "one 20-coins card was bought", and
                    // (3, 10) gives "3 10-coins card were bought".
                    return Builtins.eq(numBought, 1) ? "one " + cardPrize + "-coins card was bought" : numBought + " " + cardPrize + "-coins card were bought";
                }

                @Override
                public final String enoughCoins(int numBought, int cardPrize, String roomName) {
                    // capitalize turns a leading "one" into "One". A plural phrase starts with a
                    // digit, which capitalize leaves as it is. (2, 10, "Miami") gives "2 10-coins
                    // card were bought" and then, on a new line, "automatically in room Miami".
                    return Builtins.capitalize(cardsWereBought(numBought, cardPrize)) + "\nautomatically in room " + roomName;
                }

                @Override
                public final String notEnoughCoins(int numBought, int cardPrize, String roomName) {
                    // The prefix keeps the phrase in lower case: (1, 5, "Madrid") gives "Only one
                    // 5-coins card was bought" and then a new line with "automatically in room
                    // Madrid".
                    return "Only " + cardsWereBought(numBought, cardPrize) + "\nautomatically in room " + roomName;
                }
            };
        }

        @Override
        protected final bingoCardWidget newBingoCardWidget() {
            return new bingoCardWidget() {
                @Override
                public final String numbers(int n) {
                    // numbers(1) gives "1 NUMBER". Any other value, 0 included, gives the plural,
                    // such as "12 NUMBERS".
                    return Builtins.eq(n, 1) ? "1 NUMBER" : n + " NUMBERS";
                }
            };
        }

        @Override
        protected final bingoGameBuyWidget newBingoGameBuyWidget() {
            return new bingoGameBuyWidget() {
                @Override
                public final String gifted(int n) {
                    // n is ignored here, so the method returns "GIFTED" for any count.
                    return "GIFTED";
                }

                @Override
                public final String maxCards(int max) {
                    // maxCards(4) gives "MAX 4 CARDS".
                    return "MAX " + max + " CARDS";
                }
            };
        }

        @Override
        protected final bingoGameEndDialog newBingoGameEndDialog() {
            return new bingoGameEndDialog() {
                @Override
                public final String hasWon(String prizes, int coins) {
                    // Unlike the Portuguese and Spanish texts, this one includes the word
                    // "FunArena". hasWon("line", 120) gives "You won line and earned 120 coins in
                    // a X FunArena game", where X is the capitalized gameName field.
                    return "You won " + prizes + " and earned " + coins + " coins in a " + Builtins.capitalize(gameName) + " FunArena game";
                }
            };
        }

        @Override
        protected final bingoRoomCover newBingoRoomCover() {
            return new bingoRoomCover() {
                @Override
                public final String needCoins(int n) {
                    // Two lines, count on the second: needCoins(500) gives "YOU NEED" and then
                    // "500 COINS".
                    return "YOU NEED\n" + n + " COINS";
                }

                @Override
                public final String needPrize(int n) {
                    // needPrize(10) gives "YOU NEED" and then "TO PLAY 10 GAMES".
                    return "YOU NEED\nTO PLAY " + n + " GAMES";
                }
            };
        }

        @Override
        protected final common newCommon() {
            return new common() {
                @Override
                public final String pointsThisWeek(String points) {
                    // The English suffix adds "XP", which the Portuguese one does not: "1,200"
                    // becomes "1,200 XP this week".
                    return points + " XP this week";
                }
            };
        }

        @Override
        protected final createGame newCreateGame() {
            return new createGame() {
                @Override
                public final String disconnectedFriends(int n) {
                    // disconnectedFriends(2) gives "You have 2 disconnected friends", with no
                    // singular branch.
                    return "You have " + n + " disconnected friends";
                }

                @Override
                public final String pointsGame(int amount) {
                    // The number comes first, unlike the Portuguese and Spanish texts:
                    // pointsGame(100) gives "100 points game" and roundGame(5) gives "5 rounds
                    // game".
                    return amount + " points game";
                }

                @Override
                public final String roundGame(int amount) {
                    return amount + " rounds game";
                }
            };
        }

        @Override
        protected final dailyBonus newDailyBonus() {
            return new dailyBonus() {
                @Override
                public final String day(int dayNum) {
                    // day(3) gives "Day 3".
                    return "Day " + dayNum;
                }
            };
        }

        @Override
        protected final endRoundDialog newEndRoundDialog() {
            return new endRoundDialog() {
                @Override
                public final String numRoundFinished(int amount) {
                    // The number sits in the middle here: numRoundFinished(2) gives "Round 2
                    // finished".
                    return "Round " + amount + " finished";
                }
            };
        }

        @Override
        protected final facebookShareLose newFacebookShareLose() {
            return new facebookShareLose() {
                @Override
                public final String hasLose(int amount, String vsPlayer) {
                    // Starts with the amount, with no verb. hasLose(50, "Rival") gives "50 coins
                    // in a X FunArena game against Rival #X #FunArena".
                    return amount + " coins in a " + Builtins.capitalize(gameName) + " FunArena game against " + vsPlayer + " #" + Builtins.capitalize(gameName) + " #FunArena";
                }
            };
        }

        @Override
        protected final facebookShareWin newFacebookShareWin() {
            return new facebookShareWin() {
                @Override
                public final String hasWon(int amount, String vsPlayer) {
                    // hasWon(50, "Rival") gives "Won 50 coins in a X FunArena game against Rival
                    // #X #FunArena".
                    return "Won " + amount + " coins in a " + Builtins.capitalize(gameName) + " FunArena game against " + vsPlayer + " #" + Builtins.capitalize(gameName) + " #FunArena";
                }
            };
        }

        @Override
        protected final game newGame() {
            return new game() {
                @Override
                public final String numRounds(int amount) {
                    return amount + " rounds";
                }

                @Override
                public final String pointsMatch(int amount) {
                    return amount + " points match";
                }

                @Override
                public final String roundsAndPoints(int rounds, int points) {
                    // roundsAndPoints(3, 100) gives "3 rounds and 100 points game". numRounds,
                    // roundsMatch and pointsMatch use the same number-first order.
                    return rounds + " rounds and " + points + " points game";
                }

                @Override
                public final String roundsMatch(int amount) {
                    return amount + " rounds match";
                }
            };
        }

        @Override
        protected final inviteResponse newInviteResponse() {
            return new inviteResponse() {
                @Override
                public final String rejected(String user) {
                    // rejected("Rival") gives "Rival has rejected your invitation.".
                    return user + " has rejected your invitation.";
                }
            };
        }

        @Override
        protected final lobby newLobby() {
            return new lobby() {
                @Override
                public final String level(int level) {
                    // level(7) gives "Level 7".
                    return "Level " + level;
                }
            };
        }

        @Override
        protected final multiplicatorsShop newMultiplicatorsShop() {
            return new multiplicatorsShop() {
                @Override
                public final String youHave(int n) {
                    // youHave(3) gives "you have 3".
                    return "you have " + n;
                }
            };
        }

        @Override
        protected final playerInfoBox newPlayerInfoBox() {
            return new playerInfoBox() {
                @Override
                public final String points(int amount) {
                    // points(40) gives "40 points".
                    return amount + " points";
                }
            };
        }

        @Override
        protected final starterPacks newStarterPacks() {
            return new starterPacks() {
                @Override
                public final String extra(int n) {
                    // Same rule as the Portuguese text: only n == 1 gives "+1 extra", and extra(5)
                    // gives "+5 extras".
                    return Builtins.eq(n, 1) ? "+1 extra" : "+" + n + " extras";
                }
            };
        }

        @Override
        protected final toast newToast() {
            return new toast() {
                @Override
                public final String acquired(boolean isCoins, int amount) {
                    // Both branches start with "Acquired" and differ only in the noun.
                    // acquired(false, 30) equals acquiredCredits(30), "Acquired 30 credits.".
                    return isCoins ? "Acquired " + amount + " coins." : "Acquired " + amount + " credits.";
                }

                @Override
                public final String acquiredCoins(int amount) {
                    return "Acquired " + amount + " coins.";
                }

                @Override
                public final String acquiredCredits(int amount) {
                    return "Acquired " + amount + " credits.";
                }
            };
        }
    }; }

    /**
     * Builds the Spanish texts in the same layout. Row 20 uses gameName as passed, without
     * capitalize, and its third entry is an empty string; in the other two tables that row has
     * three filled entries. As in the other factories, a null gameName throws NullPointerException
     * while the tables are built, because capitalize reads its length.
     */
    public static PSLocale _locale_es_ES(String gameName, String tutorialUrl) { return new PSLocale(
        new String[] {"No hay anuncios disponibles", "Saltar Anuncio", "Cerrar", "Ocurrió un problema en el proceso.", "Error", "Cerrar", "Ocurrió un problema, inténtalo de nuevo mas tarde.", "Error", "win-es", "es", "loading/es", "lobby-buttons/es", "logo-es", "Cargando cartones...", "CARTÓN", "CARTONES", "DE REGALO", " PARA BINGO", " PARA LÍNEA", " PARA DOS LÍNEAS", "Barcelona", "Buenos Aires", "Carnaval", "Navidad", "High Roller", "Las Vegas", "Love", "Madrid", "México", "Miami", "New York", "Rio de Janeiro", "Rebajas", "Santiago de Chile", "São Paulo", "Social", "Turbo", "VIP", "exit", "¡Has perdido!", "play", "completa el cartón y gana:", "¡bola extra!", "¡Has ganado!", "COMPRA AUTOMÁTICA", "AUTOMÁTICA", "recuerda que puedes\ncancelarlo cuando quieras", "CARTONES", "TUS CARTONES PARA\nLA PRÓXIMA PARTIDA", "PARTIDAS", "REGALAR CARTONES", "BOLA DE LA SUERTE", "Necesitas comprar al menos un cartón", "COMPRA RÁPIDA", "POR PARTIDA", "GUARDAR", "TOTAL", "regalar\ncartones", "compartir", "todos", "cartones", "amigos", "regalar", "regalar cartones", "seleccionar todos", "total", "línea", "líneas", "CARTONES:", "PRECIO:", "NECESITAS SER NIVEL", "NECESITAS TENER\nLA INSIGNIA VIP", "JUGANDO", "BOTE:", "DESBLOQUEAR", "DESBLOQUEA AHORA Y RECIBIRAS", "se comprará\nautomáticamente\n1 cartón al comenzar\nla partida", "El próximo\njuego empieza\nen...", "bingo", "2 líneas", "doble línea", "línea", "Has ganado", "Esta oferta terminará en", "CARTONES", "Aceptar", "TE HA REGALADO", "¡Retar!", "Para poder chatear deberas validar tu email.", "y", "Aceptar", "Cancelar", "No", "No, gracias...", "Reintentar", "Sí", "monedas", "Próximamente", "créditos", "dia", "dias", "No volver a mostrar", "Salir", "hora", "horas", "partida", "partidas", "¡No dispones de suficientes monedas!", "... mensaje!", "Cambiando de sala...", "No se ha podido entrar en FunArena. Por favor, verifica tu conexión a Internet.", "Tu sesión de Facebook ha expirado. Vuelve a conectar con facebook para jugar", "Debido a tu inactividad en la partida, has sido sacado para que los demás puedan jugar correctamente.", "Cargando...", "Se ha perdido la conexión con FunArena. Verifica tu conexión a Internet, vamos a intentar reconectarte", "FunArena se encuentra en mantenimiento, estamos trabajando para mejorar los juegos y volveremos en breve.\nDisculpa las molestias.", "Por favor, actualiza tu juego a la última versión para poder seguir jugando.", "Reconectando...", "Apuesta", "Monedas", "ERROR DE CONFIGURACIÓN:", "¡Te reto a jugar conmigo!", "Partida turbo", "PARTIDA TURBO:", "Invite", "Mas monedas", "¡No dispones de suficientes monedas para jugar esta partida!", "N. Jugadores", "Partida por parejas", "PARTIDA POR PAREJAS:", "Juega con tus amigos", "Partida privada", "PARTIDA PRIVADA:", "PARTIDA A PUNTOS/RONDAS:", "Guardar configuración", "¡Crear", "partida!", "comprar", "Tienda de monedas", "Tienda de créditos", "dto.", "Buscando paquetes...", "Usos", "¡Juega cada día para recibir mejores premios!", "Bonus por acceso diario", "¡Amigos conectados ayer!", "SALIR", "JUGAR", "NO\ngracias", "¡DOBLE O NADA!", "puedes\nganar", "has\nganado", "contra", "Esta vez no has triunfado...", "has perdido ...", "jugar otra vez", "¡El mundo te pertenece y todo lo que hay en él!", "Has perdido...", "¡Has ganado!", "Siempre podrás desactivar este permiso y controlar quién ve las publicaciones del juego desde la configuración de permisos de Facebook.", "¡Te invito a que juegues conmigo al " + Builtins.capitalize(gameName) + "!", "El " + Builtins.capitalize(gameName) + " es un juego de mesa clásico multijugador en el que podrás jugar y retar a tus amigos. ¡Conviértete en el mejor jugador de " + Builtins.capitalize(gameName) + "!", Builtins.capitalize(gameName), "Conviértete en el mejor jugador de " + Builtins.capitalize(gameName) + "! #" + Builtins.capitalize(gameName) + " #FunArena", "Esta vez no has triunfado...", "Derrotado y humillado, sería bueno que intentaras jugar de nuevo a ver si sonríe la suerte.", "Has aprendido a odiar, por fin estás preparado para ser el nuevo rey del " + Builtins.capitalize(gameName), "Muerte segura, victoria incierta, ¿a qué esperas para volver a jugar?", "¡El mundo te pertenece y todo lo que hay en él!", "Atrás quedaron tristes personajes que deben estar llorando agradecidos por haber tenido la oportunidad de compartir una mesa ¡con un triunfador como tú!", "Si algo nos ha enseñado el " + Builtins.capitalize(gameName) + " es que hay a personas a las que no se las puede ganar.", "El hombre más rico es el que tiene los amigos con más monedas para ganárselas.", "Añadir", "¡Retar!", "Cambiar\n sala", "Lista de amigos", "Jugar", "En una partida", "Quitar", "Buscando amigos...", "total", "Cambiar dado", "Cambiar ficha", "Mover ficha", "Tirar dados", "Partida express", "Juego", "Cargando partida...", "y", "Cargando...", "de", "jugadores", "Moviendo ficha...", "No puedes mover ficha... ¡Roba una!", "Colocando ficha...", "Premio", "Selecciona una ficha", "una petición", "o", "empezar", "¿Desea", "a completar el número de usuarios?", "la partida ahora", "el número total de usuarios no se ha completado", "Se ha recibido...", "empezar", "de empezar una partida aunque", "esperar", gameName, "Invitar", "Invitar a todos", "Invitar amigos", "¡Te invito a que juegues conmigo!", "¿Ya estas registrado?", "Conectar con facebook", "Conectando...", "Cargando imágenes...", "Inicia sesión", "beta", "jugadores conectados", "Recoger", "Tiempo para el bonus", "Cargando menú...", "partidas en juego", "ejemplo@correo.es", "Contraseña", "ELEGIR", "elige tu número de la suerte del 1 al 90", "si sale en la próxima partida ¡ganarás un premio!", "¡BOLA DE LA SUERTE!", "... mensaje!", "o", "en uso", "ítem", "ítems", "más", "no está en uso", "Monedas", "Desconectarse", "Salir de la partida actual", "Ayuda", "http://funarena.example/es/ayuda", "Música", "Sonidos", "Configuración", "Guía de Juego", tutorialUrl, "Información sobre el jugador", "Información de la versión", "Invitado", "logros", "Monedas", "Créditos", "Experiencia", "Partidas jugadas", "puntos", "Tiempo restante", "Ver", "Partidas ganadas", "Es tu turno.", "Dirección de e-mail", "Te hemos enviado un correo con los detalles para recuperar tu contraseña.", "¿Has olvidado tu contraseña?", "Recuperar contraseña", "Hombre", "ejemplo@correo.es", "Mujer", "Nombre", "Contraseña", "http://www.funarena.example/terminos-y-condiciones/", "Antes", "Comprar", "Esta oferta terminará en: ", "Oferta limitada", "Hoy", "Mañana", "¡Nuevo logro conseguido!", "¡Has subido de nivel!", "Se han actualizado tus monedas", "Se han actualizado tus creditos", "El correo electronico no es valido", "Debes insertar un nombre de usuario", "La contraseña debe tener un mínimo de 5 caracteres y contener al menos una letra y un numero.", "Si te ha gustado ayúdanos a mejorar y vota", "nuestro juego.", "Gracias por jugar al " + Builtins.capitalize(gameName) + " de", "¡Vótanos!", "¡Votar!", "con 5 estrellas", "... a los otros usuarios", "de", "Esperando ..."},
        new String[][] {
            { "¡Aprovecha esta", "oferta en monedas!", "¡Consigue muchas ", "más monedas por menos precio!" },
            { " te invita a jugar una partida", "de ", " jugadores y ", " monedas." },
            { "Has recibido una", "invitación..." },
            { "¿Deseas ", "aceptar ", "la invitación?" },
            { "Si seleccionas una partida\nprivada debes invitar al menos\na un amigo para unirse.", "Si seleccionas una partida\nprivada por parejas debes invitar\nal menos a tres amigos para unirse." },
            { "En las partidas turbo las barreras de\ndistintos colores no se consideran\nbarreras.", "El tiempo de turno es 15 segundos y los\ndados se lanzan automáticamente para\nno perder tiempo." },
            { "No tienes ningún", "amigo conectado", "en este momento,", "invítalos o crea", "una partida con", " otros usuarios de", Builtins.capitalize(gameName) },
            { "Las partidas por parejas están formadas\npor 2 equipos de 2 jugadores.", "Cuando el primer jugador del equipo\nsalve todas sus fichas en la meta ayudará\na salvar las fichas de su compañero.\nGanará la partida el primer equipo que\nconsiga llevar las 8 fichas a la meta." },
            { "En las partidas privadas no podrá entrar\na jugar ni a ver la partida ningún usuario si\nno lo has invitado.", "Además esta opción permite que se\nenfrenten jugadores desde la misma IP." },
            { "Una partida a puntos/rondas\nterminará cuando alguno de los jugadores\nllege a limite de puntos o se\nacabe el numero de rondas.", "Aquel que tenga menos puntos ganará la\npartida." },
            { "¡Monedas", "gratis!" },
            { "Pagar por", "SMS" },
            { "...derrotado y humillado, sería bueno que intentaras", "jugar de nuevo a ver si sonríe la suerte" },
            { "Atrás quedaron tristes personajes que deben estar llorando", "agradecidos por haber tenido la oportunidad de compartir una", "mesa ¡con un triunfador como tú!" },
            { "¡Has conseguido puntos! ¿Quieres participar en las clasificaciones semanales para conseguir premios especiales?", "Si compartes tus puntuaciones en Facebook podremos calcular tu puesto semanal respecto a tus amigos." },
            { "Para poder retar a tus", "amigos necesitas concectarte", "a traves de Facebook." },
            { "Recuerda que nunca publicaremos nada en", "Facebook sin tu permiso." },
            { "El juego usa la cuenta de facebook para", "conectarte con tus amigos exclusivamente." },
            { "Si sales ahora de la partida perderás las", "monedas apostadas.", "¿Seguro que deseas salir de la partida?" },
            { "Nunca publicaremos nada", "en Facebook sin tu permiso.", "" },
            { "¿Seguro que deseas", "salir del " + gameName + "?", "" },
            { "Recuerda que para poder jugar con tus amigos", "necesitaras conectarte a traves de          " },
            { "Al registrarte aceptas las", "Condiciones legales" },
            { "¡Mueve ", "la ficha!" },
            { "¡Tira ", "los dados!" },
            { "¡Selecciona ", "un dado!" },
            { "¡Selecciona ", "una ficha!" },
        }
    ) {
        @Override
        protected final advert newAdvert() {
            return new advert() {
                @Override
                public final String skipAfter(int sec) {
                    // The seconds come last, so skipAfter(5) gives "Podrás saltar el anuncio en
                    // 5".
                    return "Podrás saltar el anuncio en " + sec;
                }
            };
        }

        @Override
        protected final amazonInstall newAmazonInstall() {
            return new amazonInstall() {
                @Override
                public final String popupText(int amount) {
                    // popupText(100) puts 100 after "Te hemos regalado", with the same sentence
                    // for any amount.
                    return "¡Gracias por comprar nuestra app! Te hemos regalado " + amount + " monedas que esperamos que disfrutes. ¿Quieres recogerlas? Haz clic en aceptar y ¡a jugar!";
                }
            };
        }

        @Override
        protected final bingoAutoBuyNotification newBingoAutoBuyNotification() {
            return new bingoAutoBuyNotification() {
                @Override
                public final String cardsWereBought(int numBought, int cardPrize) {
                    // Builtins.eq(numBought, 1) picks the singular. (1, 20) gives "se ha comprado
                    // un cartón de 20 monedas", and (3, 20) gives "se han comprado 3 cartones de
                    // 20 monedas".
                    return Builtins.eq(numBought, 1) ? "se ha comprado un cartón de " + cardPrize + " monedas" : "se han comprado " + numBought + " cartones de " + cardPrize + " monedas";
                }

                @Override
                public final String enoughCoins(int numBought, int cardPrize, String roomName) {
                    // Only the first letter is changed, so (3, 20, "Miami") gives "Se han comprado
                    // 3 cartones de 20 monedas automáticamente en la sala Miami".
                    return Builtins.capitalize(cardsWereBought(numBought, cardPrize)) + " automáticamente en la sala " + roomName;
                }

                @Override
                public final String notEnoughCoins(int numBought, int cardPrize, String roomName) {
                    // (1, 20, "Madrid") gives "Solo se ha comprado un cartón de 20 monedas
                    // automáticamente en la sala Madrid".
                    return "Solo " + cardsWereBought(numBought, cardPrize) + " automáticamente en la sala " + roomName;
                }
            };
        }

        @Override
        protected final bingoCardWidget newBingoCardWidget() {
            return new bingoCardWidget() {
                @Override
                public final String numbers(int n) {
                    // Same singular rule as the Portuguese widget: numbers(1) is "1 NÚMERO" and
                    // numbers(0) is "0 NÚMEROS".
                    return Builtins.eq(n, 1) ? "1 NÚMERO" : n + " NÚMEROS";
                }
            };
        }

        @Override
        protected final bingoGameBuyWidget newBingoGameBuyWidget() {
            return new bingoGameBuyWidget() {
                @Override
                public final String gifted(int n) {
                    // The count only chooses the word: gifted(1) is "REGALADO" and gifted(2) is
                    // "REGALADOS".
                    return Builtins.eq(n, 1) ? "REGALADO" : "REGALADOS";
                }

                @Override
                public final String maxCards(int max) {
                    // maxCards(6) gives "MÁXIMO 6 CARTONES".
                    return "MÁXIMO " + max + " CARTONES";
                }
            };
        }

        @Override
        protected final bingoGameEndDialog newBingoGameEndDialog() {
            return new bingoGameEndDialog() {
                @Override
                public final String hasWon(String prizes, int coins) {
                    // gameName here is again the inherited field. hasWon("línea", 80) gives "Ha
                    // cantado línea y ganado 80 monedas en una partida de " followed by the
                    // capitalized game name.
                    return "Ha cantado " + prizes + " y ganado " + coins + " monedas en una partida de " + Builtins.capitalize(gameName);
                }
            };
        }

        @Override
        protected final bingoRoomCover newBingoRoomCover() {
            return new bingoRoomCover() {
                @Override
                public final String needCoins(int n) {
                    // needCoins(500) gives "NECESITAS" and then "500 MONEDAS" on the next line.
                    return "NECESITAS\n" + n + " MONEDAS";
                }

                @Override
                public final String needPrize(int n) {
                    // needPrize(10) gives "NECESITAS" and then "JUGAR 10 PARTIDAS".
                    return "NECESITAS\nJUGAR " + n + " PARTIDAS";
                }
            };
        }

        @Override
        protected final common newCommon() {
            return new common() {
                @Override
                public final String pointsThisWeek(String points) {
                    // Like the English text, the suffix adds "XP": "300" becomes "300 XP esta
                    // semana".
                    return points + " XP esta semana";
                }
            };
        }

        @Override
        protected final createGame newCreateGame() {
            return new createGame() {
                @Override
                public final String disconnectedFriends(int n) {
                    // disconnectedFriends(4) gives "Tienes 4 amigos sin conectar".
                    return "Tienes " + n + " amigos sin conectar";
                }

                @Override
                public final String pointsGame(int amount) {
                    // pointsGame(100) gives "Partida a 100 puntos". roundGame(5) gives "Partida a
                    // 5 rondas", the same text as game.roundsMatch in this table.
                    return "Partida a " + amount + " puntos";
                }

                @Override
                public final String roundGame(int amount) {
                    return "Partida a " + amount + " rondas";
                }
            };
        }

        @Override
        protected final dailyBonus newDailyBonus() {
            return new dailyBonus() {
                @Override
                public final String day(int dayNum) {
                    // day(3) gives "Día 3", with an accent that the Portuguese "Dia" lacks.
                    return "Día " + dayNum;
                }
            };
        }

        @Override
        protected final endRoundDialog newEndRoundDialog() {
            return new endRoundDialog() {
                @Override
                public final String numRoundFinished(int amount) {
                    // The number comes last: numRoundFinished(2) gives "Terminada ronda 2".
                    return "Terminada ronda " + amount;
                }
            };
        }

        @Override
        protected final facebookShareLose newFacebookShareLose() {
            return new facebookShareLose() {
                @Override
                public final String hasLose(int amount, String vsPlayer) {
                    // Unlike the other locales, the losing text starts with a verb. hasLose(50,
                    // "Rival") gives "Ha perdido 50 monedas en una partida de X FunArena contra
                    // Rival #X #FunArena".
                    return "Ha perdido " + amount + " monedas en una partida de " + Builtins.capitalize(gameName) + " FunArena contra " + vsPlayer + " #" + Builtins.capitalize(gameName) + " #FunArena";
                }
            };
        }

        @Override
        protected final facebookShareWin newFacebookShareWin() {
            return new facebookShareWin() {
                @Override
                public final String hasWon(int amount, String vsPlayer) {
                    // hasWon(50, "Rival") gives "Ha ganado 50 monedas en una partida de X FunArena
                    // contra Rival #X #FunArena".
                    return "Ha ganado " + amount + " monedas en una partida de " + Builtins.capitalize(gameName) + " FunArena contra " + vsPlayer + " #" + Builtins.capitalize(gameName) + " #FunArena";
                }
            };
        }

        @Override
        protected final game newGame() {
            return new game() {
                @Override
                public final String numRounds(int amount) {
                    return amount + " rondas";
                }

                @Override
                public final String pointsMatch(int amount) {
                    return "Partida a " + amount + " puntos";
                }

                @Override
                public final String roundsAndPoints(int rounds, int points) {
                    // roundsAndPoints(3, 100) gives "Partida a 3 ronda/s y 100 puntos".
                    return "Partida a " + rounds + " ronda/s y " + points + " puntos";
                }

                @Override
                public final String roundsMatch(int amount) {
                    return "Partida a " + amount + " rondas";
                }
            };
        }

        @Override
        protected final inviteResponse newInviteResponse() {
            return new inviteResponse() {
                @Override
                public final String rejected(String user) {
                    // rejected("Rival") gives "Rival ha rechazado tu invitación".
                    return user + " ha rechazado tu invitación";
                }
            };
        }

        @Override
        protected final lobby newLobby() {
            return new lobby() {
                @Override
                public final String level(int level) {
                    // level(7) gives "Nivel 7".
                    return "Nivel " + level;
                }
            };
        }

        @Override
        protected final multiplicatorsShop newMultiplicatorsShop() {
            return new multiplicatorsShop() {
                @Override
                public final String youHave(int n) {
                    // youHave(3) gives "dispones de 3".
                    return "dispones de " + n;
                }
            };
        }

        @Override
        protected final playerInfoBox newPlayerInfoBox() {
            return new playerInfoBox() {
                @Override
                public final String points(int amount) {
                    // points(40) gives "40 puntos".
                    return amount + " puntos";
                }
            };
        }

        @Override
        protected final starterPacks newStarterPacks() {
            return new starterPacks() {
                @Override
                public final String extra(int n) {
                    // Only n == 1 gives "+1 extra". Other values, 0 and negatives included, give
                    // "+n extras".
                    return Builtins.eq(n, 1) ? "+1 extra" : "+" + n + " extras";
                }
            };
        }

        @Override
        protected final toast newToast() {
            return new toast() {
                @Override
                public final String acquired(boolean isCoins, int amount) {
                    // acquired(true, 50) gives "Adquiridas 50 monedas.", the same as
                    // acquiredCoins(50).
                    return isCoins ? "Adquiridas " + amount + " monedas." : "Adquiridos " + amount + " créditos.";
                }

                @Override
                public final String acquiredCoins(int amount) {
                    return "Adquiridas " + amount + " monedas.";
                }

                @Override
                public final String acquiredCredits(int amount) {
                    return "Adquiridos " + amount + " créditos.";
                }
            };
        }
    }; }

    /* @formatter:on */

    public final String gameName;

    /**
     * The flat table shared by the section objects. Sections read slots by fixed indexes from 0 to
     * 291, so each table passed in needs at least 292 entries in the agreed order. Inserting or
     * removing one entry shifts every later text onto the wrong field.
     */
    private final String[] strings;
    /**
     * The row table. Sections read rows 0 to 26, so at least 27 rows are needed. Row lengths are
     * not fixed and differ between languages.
     */
    private final String[][] stringArrays;

    /**
     * Runs inside each factory's anonymous subclass creation. It stores the tables, then fills
     * every public section field exactly once, so after it returns the object holds no further
     * mutable state of its own.
     */
    private PSLocale(String[] strings, String[][] stringArrays) {
        this.strings = strings;
        this.stringArrays = stringArrays;

        // newAdvert and the other nineteen hooks are overridable methods called from inside the
        // superclass constructor. A subclass's own field initializers have not run yet, so a hook
        // may only build and return its section, not rely on subclass state.
        this.advert = newAdvert();
        // Every section type is abstract, even those with no abstract method. Sections without
        // per-language formatting are therefore created through an empty anonymous body like this
        // one.
        this.amazonError = new amazonError() {
        };
        this.amazonInstall = newAmazonInstall();
        this.amazonPackets = new amazonPackets() {
        };
        this.assets = new assets() {
        };
        // Sections are non-static inner classes, so each one is tied to this PSLocale and reads
        // this object's tables. Their fields are copied once here, at creation.
        this.bingo = new bingo() {
        };
        this.bingoAutoBuyNotification = newBingoAutoBuyNotification();
        this.bingoBuyButtonWidget = new bingoBuyButtonWidget() {
        };
        this.bingoCardWidget = newBingoCardWidget();
        this.bingoCities = new bingoCities() {
        };
        this.bingoExtraBall = new bingoExtraBall() {
        };
        this.bingoGameBuyWidget = newBingoGameBuyWidget();
        this.bingoGameEndDialog = newBingoGameEndDialog();
        this.bingoGiftCardsDialog = new bingoGiftCardsDialog() {
        };
        this.bingoInfo = new bingoInfo() {
        };
        this.bingoRoomCover = newBingoRoomCover();
        this.bingoTimer = new bingoTimer() {
        };
        this.bingoWinOtherRoom = new bingoWinOtherRoom() {
        };
        this.campaign2x1 = new campaign2x1() {
        };
        this.cardGiftDialog = new cardGiftDialog() {
        };
        this.challengedDialog = new challengedDialog() {
        };
        this.chat = new chat() {
        };
        this.common = newCommon();
        this.confirmDialog = new confirmDialog() {
        };
        this.connection = new connection() {
        };
        this.createGame = newCreateGame();
        this.currencyStore = new currencyStore() {
        };
        this.dailyBonus = newDailyBonus();
        this.doubleOrNothing = new doubleOrNothing() {
        };
        this.endGame = new endGame() {
        };
        this.endRoundDialog = newEndRoundDialog();
        this.facebookPermission = new facebookPermission() {
        };
        this.facebookPopup = new facebookPopup() {
        };
        this.facebookShareGeneric = new facebookShareGeneric() {
        };
        this.facebookShareLose = newFacebookShareLose();
        this.facebookShareWin = newFacebookShareWin();
        this.friendChooser = new friendChooser() {
        };
        this.game = newGame();
        // gameName is taken from slot 208. In all three tables that slot is the factory's gameName
        // argument, left uncapitalized. It is assigned after the hooks above have run, which is
        // harmless because the hook objects read gameName only when their methods are called
        // later.
        this.gameName = strings[208];
        this.inviteFriends = new inviteFriends() {
        };
        this.inviteResponse = newInviteResponse();
        this.loading = new loading() {
        };
        this.lobby = newLobby();
        this.login = new login() {
        };
        this.luckyBallChooser = new luckyBallChooser() {
        };
        this.messageDialog = new messageDialog() {
        };
        this.multiplicatorsShop = newMultiplicatorsShop();
        this.options = new options() {
        };
        this.playerInfoBox = newPlayerInfoBox();
        this.profile = new profile() {
        };
        this.recoverPass = new recoverPass() {
        };
        this.signUp = new signUp() {
        };
        this.starterPacks = newStarterPacks();
        this.time = new time() {
        };
        this.toast = newToast();
        this.tutorialLudo = new tutorialLudo() {
        };
        this.validate = new validate() {
        };
        this.vote = new vote() {
        };
        this.waitingDialog = new waitingDialog() {
        };
    }

    /**
     * Twenty hooks, one for each section type that declares abstract methods. The constructor
     * calls each once and stores the result in the matching public field. A new abstract method on
     * such a section must be overridden in all three factories, because the anonymous subclasses
     * are concrete.
     */
    protected abstract amazonInstall newAmazonInstall();

    protected abstract bingoRoomCover newBingoRoomCover();

    protected abstract bingoGameEndDialog newBingoGameEndDialog();

    protected abstract bingoCardWidget newBingoCardWidget();

    protected abstract bingoAutoBuyNotification newBingoAutoBuyNotification();

    protected abstract bingoGameBuyWidget newBingoGameBuyWidget();

    protected abstract createGame newCreateGame();

    protected abstract lobby newLobby();

    protected abstract starterPacks newStarterPacks();

    protected abstract dailyBonus newDailyBonus();

    protected abstract playerInfoBox newPlayerInfoBox();

    protected abstract inviteResponse newInviteResponse();

    protected abstract multiplicatorsShop newMultiplicatorsShop();

    protected abstract toast newToast();

    /**
     * The game section built here also creates its nested button, loadingDialog and startRequest
     * objects during its own initialization, in the order its fields are declared.
     */
    protected abstract game newGame();

    protected abstract common newCommon();

    protected abstract endRoundDialog newEndRoundDialog();

    protected abstract facebookShareLose newFacebookShareLose();

    protected abstract facebookShareWin newFacebookShareWin();

    /**
     * Called first among the hooks, since the constructor fills advert before any other section.
     */
    protected abstract advert newAdvert();

    /**
     * Each field is assigned once in the constructor and never replaced, so repeated reads such as
     * toast.levelUp return the same section object and the same text.
     */
    public final advert advert;
    public final amazonError amazonError;
    public final amazonInstall amazonInstall;
    public final amazonPackets amazonPackets;
    public final assets assets;
    public final bingo bingo;
    public final bingoAutoBuyNotification bingoAutoBuyNotification;
    public final bingoBuyButtonWidget bingoBuyButtonWidget;
    public final bingoCardWidget bingoCardWidget;
    public final bingoCities bingoCities;
    public final bingoExtraBall bingoExtraBall;
    public final bingoGameBuyWidget bingoGameBuyWidget;
    public final bingoGameEndDialog bingoGameEndDialog;
    public final bingoGiftCardsDialog bingoGiftCardsDialog;
    public final bingoInfo bingoInfo;
    public final bingoRoomCover bingoRoomCover;
    public final bingoTimer bingoTimer;
    public final bingoWinOtherRoom bingoWinOtherRoom;
    public final campaign2x1 campaign2x1;
    public final cardGiftDialog cardGiftDialog;
    public final challengedDialog challengedDialog;
    public final chat chat;
    public final common common;
    public final confirmDialog confirmDialog;
    public final connection connection;
    public final createGame createGame;
    public final currencyStore currencyStore;
    public final dailyBonus dailyBonus;
    public final doubleOrNothing doubleOrNothing;
    public final endGame endGame;
    public final endRoundDialog endRoundDialog;
    public final facebookPermission facebookPermission;
    public final facebookPopup facebookPopup;
    public final facebookShareGeneric facebookShareGeneric;
    public final facebookShareLose facebookShareLose;
    public final facebookShareWin facebookShareWin;
    public final friendChooser friendChooser;
    public final game game;
    public final inviteFriends inviteFriends;
    public final inviteResponse inviteResponse;
    public final loading loading;
    public final lobby lobby;
    public final login login;
    public final luckyBallChooser luckyBallChooser;
    public final messageDialog messageDialog;
    public final multiplicatorsShop multiplicatorsShop;
    public final options options;
    public final playerInfoBox playerInfoBox;
    public final profile profile;
    public final recoverPass recoverPass;
    public final signUp signUp;
    public final starterPacks starterPacks;
    public final time time;
    public final toast toast;
    public final tutorialLudo tutorialLudo;
    public final validate validate;
    public final vote vote;
    public final waitingDialog waitingDialog;

    /**
     * Reads the last three slots, 289 to 291. These are the highest indexes used anywhere, which
     * sets the 292-entry minimum for the flat table.
     */
    public abstract class waitingDialog {
        public final String otherUsers = strings[289];
        public final String outOf = strings[290];
        public final String waitingFor = strings[291];
    }

    /**
     * Six consecutive slots, 283 to 288. In each table, slot 285 embeds the capitalized game name
     * fixed when the factory ran.
     */
    public abstract class vote {
        public final String helpIfLiked = strings[283];
        public final String ourGame = strings[284];
        public final String thanksForPlaying = strings[285];
        public final String title = strings[286];
        public final String voteButton = strings[287];
        public final String with5Stars = strings[288];
    }

    /**
     * Slots 280 to 282 hold the input validation messages, such as "The email is not valid" in the
     * English table.
     */
    public abstract class validate {
        public final String email = strings[280];
        public final String name = strings[281];
        public final String password = strings[282];
    }

    /**
     * Rows 23 to 26 are the last four rows. Each row is split after its first word, and that first
     * part ends with a space, so joining the two parts with nothing between them yields the full
     * phrase, as in "Move your pawn!".
     */
    public abstract class tutorialLudo {
        public final String[] movePawn = stringArrays[23];
        public final String[] rollDice = stringArrays[24];
        public final String[] selectDice = stringArrays[25];
        public final String[] selectPawn = stringArrays[26];
    }

    /**
     * Combines the three abstract methods overridden per language with the plain texts in slots
     * 276 to 279.
     */
    public abstract class toast {
        public abstract String acquired(boolean isCoins, int amount);

        public abstract String acquiredCoins(int amount);

        public abstract String acquiredCredits(int amount);

        public final String achievement = strings[276];
        public final String levelUp = strings[277];
        public final String updateCoins = strings[278];
        public final String updateCredits = strings[279];
    }

    /**
     * Slots 274 and 275.
     */
    public abstract class time {
        public final String today = strings[274];
        public final String tomorrow = strings[275];
    }

    /**
     * extra is supplied per language; the plain texts are slots 270 to 273.
     */
    public abstract class starterPacks {
        public abstract String extra(int n);

        public final String before = strings[270];
        public final String buy = strings[271];
        public final String expire = strings[272];
        public final String title = strings[273];
    }

    /**
     * Reads slots 264 to 269 and row 22. Slot 269 holds a fixed per-language link, and row 22 has
     * two entries in each table.
     */
    public abstract class signUp {
        public final String boy = strings[264];
        public final String exampleMail = strings[265];
        public final String girl = strings[266];
        public final String[] legal = stringArrays[22];
        public final String name = strings[267];
        public final String password = strings[268];
        public final String terms = strings[269];
    }

    /**
     * Slots 260 to 263.
     */
    public abstract class recoverPass {
        public final String email = strings[260];
        public final String message = strings[261];
        public final String question = strings[262];
        public final String title = strings[263];
    }

    /**
     * Slots 250 to 259. Inside this class the String field named time shadows the PSLocale field
     * of type time, so time here means the text in slot 256.
     */
    public abstract class profile {
        public final String achievements = strings[250];
        public final String coins = strings[251];
        public final String credits = strings[252];
        public final String experience = strings[253];
        public final String playedGames = strings[254];
        public final String points = strings[255];
        public final String time = strings[256];
        public final String view = strings[257];
        public final String wonGames = strings[258];
        public final String yourTurn = strings[259];
    }

    /**
     * defaultName, slot 249, is the guest label, such as "Guest" in the English table.
     */
    public abstract class playerInfoBox {
        public abstract String points(int amount);

        public final String defaultName = strings[249];
    }

    /**
     * Slots 237 to 248. helpUrl, slot 241, is a fixed link per table. tutorialUrl, slot 246, is
     * the factory's tutorialUrl argument, so it is null here if the factory was given null.
     */
    public abstract class options {
        public final String coins = strings[237];
        public final String exit = strings[238];
        public final String exitGame = strings[239];
        public final String help = strings[240];
        public final String helpUrl = strings[241];
        public final String music = strings[242];
        public final String sounds = strings[243];
        public final String title = strings[244];
        public final String tutorial = strings[245];
        public final String tutorialUrl = strings[246];
        public final String userInfo = strings[247];
        public final String version = strings[248];
    }

    /**
     * Slots 231 to 236 plus the per-language youHave.
     */
    public abstract class multiplicatorsShop {
        public abstract String youHave(int n);

        public final String cond = strings[231];
        public final String inUse = strings[232];
        public final String item = strings[233];
        public final String items = strings[234];
        public final String more = strings[235];
        public final String notInUse = strings[236];
    }

    /**
     * Single slot 230.
     */
    public abstract class messageDialog {
        public final String defaultTitle = strings[230];
    }

    /**
     * Slots 226 to 229.
     */
    public abstract class luckyBallChooser {
        public final String choose = strings[226];
        public final String subtitle1 = strings[227];
        public final String subtitle2 = strings[228];
        public final String title = strings[229];
    }

    /**
     * Slots 224 and 225 and row 21. The second entry of row 21 ends in a run of spaces in all
     * three tables, and those spaces are part of the stored text.
     */
    public abstract class login {
        public final String exampleMail = strings[224];
        public final String[] facebookReminder = stringArrays[21];
        public final String password = strings[225];
    }

    /**
     * Slots 218 to 223 and row 20, plus the per-language level text.
     */
    public abstract class lobby {
        public abstract String level(int level);

        /**
         * This nested type has the same simple name as the PSLocale section dailyBonus. Inside
         * lobby it shadows that outer type, so lobby.dailyBonus has collect and timeLeft, not day
         * or title.
         */
        public abstract class dailyBonus {
            public final String collect = strings[220];
            public final String timeLeft = strings[221];
        }

        public final String beta = strings[218];
        public final String[] confirmExit = stringArrays[20];
        public final String connectedUsers = strings[219];
        /**
         * Refers to the nested lobby.dailyBonus type declared just above, built here as part of
         * each lobby section.
         */
        public final dailyBonus dailyBonus = new dailyBonus() {
        };
        public final String loading = strings[222];
        public final String runningGames = strings[223];
    }

    /**
     * Slots 213 to 217 and row 19.
     */
    public abstract class loading {
        public final String alreadyRegistered = strings[213];
        public final String connectWithFacebook = strings[214];
        public final String connecting = strings[215];
        public final String[] facebookNotice = stringArrays[19];
        public final String loadingImages = strings[216];
        public final String login = strings[217];
    }

    /**
     * No table slots; the only text comes from the per-language rejected method.
     */
    public abstract class inviteResponse {
        public abstract String rejected(String user);
    }

    /**
     * Slots 209 to 212, directly after the game-name slot 208.
     */
    public abstract class inviteFriends {
        public final String invite = strings[209];
        public final String inviteAll = strings[210];
        public final String inviteFriends = strings[211];
        public final String message = strings[212];
    }

    /**
     * Reads slots 181 to 207 through its own fields and its nested button, loadingDialog and
     * startRequest objects, plus row 18. It also has the four per-language match descriptions.
     */
    public abstract class game {
        /**
         * Slots 197 to 207, the largest nested group. Its parts are separate words and fragments
         * rather than whole sentences.
         */
        public abstract class startRequest {
            public final String aRequest = strings[197];
            public final String alternative = strings[198];
            public final String begin = strings[199];
            public final String doYouWish = strings[200];
            public final String forCompleteUsers = strings[201];
            public final String gameNow = strings[202];
            public final String notComplete = strings[203];
            public final String title = strings[204];
            public final String toStart = strings[205];
            public final String toStartAlthough = strings[206];
            public final String wait = strings[207];
        }

        /**
         * Slots 181 to 184.
         */
        public abstract class button {
            public final String changeDice = strings[181];
            public final String changePawn = strings[182];
            public final String movePawn = strings[183];
            public final String throwDices = strings[184];
        }

        /**
         * Slots 188 to 191, which fall between the game fields loading (187) and movingPawn (192).
         */
        public abstract class loadingDialog {
            public final String andCoins = strings[188];
            public final String loading = strings[189];
            public final String ofNumPlayers = strings[190];
            public final String players = strings[191];
        }

        public abstract String numRounds(int amount);

        public abstract String roundsMatch(int amount);

        public abstract String pointsMatch(int amount);

        public abstract String roundsAndPoints(int rounds, int points);

        /**
         * Here button means game.button, the nested type above with pawn and dice labels, not
         * common.button.
         */
        public final button button = new button() {
        };
        public final String[] confirmExit = stringArrays[18];
        public final String expressMode = strings[185];
        public final String game = strings[186];
        public final String loading = strings[187];
        public final loadingDialog loadingDialog = new loadingDialog() {
        };
        public final String movingPawn = strings[192];
        public final String noMovements = strings[193];
        public final String placingTile = strings[194];
        public final String prize = strings[195];
        public final String selectTile = strings[196];
        /**
         * Created last among game's fields; its slots 197 to 207 follow selectTile at 196.
         */
        public final startRequest startRequest = new startRequest() {
        };
    }

    /**
     * Slots 172 to 180.
     */
    public abstract class friendChooser {
        public final String add = strings[172];
        public final String challenge = strings[173];
        public final String changeLounge = strings[174];
        public final String friendList = strings[175];
        public final String play = strings[176];
        public final String playing = strings[177];
        public final String remove = strings[178];
        public final String searchingFriends = strings[179];
        public final String total = strings[180];
    }

    /**
     * Slots 168 to 171 plus the per-language hasWon.
     */
    public abstract class facebookShareWin {
        public abstract String hasWon(int amount, String vsPlayer);

        public final String win1 = strings[168];
        public final String win2 = strings[169];
        public final String win3 = strings[170];
        public final String win4 = strings[171];
    }

    /**
     * Slots 164 to 167 plus the per-language hasLose.
     */
    public abstract class facebookShareLose {
        public abstract String hasLose(int amount, String vsPlayer);

        public final String lose1 = strings[164];
        public final String lose2 = strings[165];
        public final String lose3 = strings[166];
        public final String lose4 = strings[167];
    }

    /**
     * Slots 161 to 163. Slot 162 is the capitalized game name on its own in all three tables.
     */
    public abstract class facebookShareGeneric {
        public final String description = strings[161];
        public final String game = strings[162];
        public final String name = strings[163];
    }

    /**
     * Slot 160 and rows 15 to 17. The rows have different lengths between tables, such as row 16
     * with three entries in Portuguese and two in English and Spanish.
     */
    public abstract class facebookPopup {
        public final String invite = strings[160];
        public final String[] message = stringArrays[15];
        public final String[] reminder = stringArrays[16];
        public final String[] whyFacebook = stringArrays[17];
    }

    /**
     * Row 14 and slot 159.
     */
    public abstract class facebookPermission {
        public final String[] message = stringArrays[14];
        public final String notice = strings[159];
    }

    /**
     * Slots 157 and 158 plus the per-language numRoundFinished.
     */
    public abstract class endRoundDialog {
        public abstract String numRoundFinished(int amount);

        public final String youLoose = strings[157];
        public final String youWin = strings[158];
    }

    /**
     * Uses slots 152 to 156 and rows 12 and 13. The nested lose group takes 152 to 154, playAgain
     * takes 155 and win takes 156.
     */
    public abstract class endGame {
        /**
         * Slot 156 and row 13.
         */
        public abstract class win {
            public final String intro = strings[156];
            public final String[] message = stringArrays[13];
        }

        /**
         * Slots 152 to 154 and row 12.
         */
        public abstract class lose {
            public final String against = strings[152];
            public final String intro = strings[153];
            public final String[] message = stringArrays[12];
            public final String youLost = strings[154];
        }

        /**
         * Each endGame instance builds its own lose and win objects when it is created.
         */
        public final lose lose = new lose() {
        };
        public final String playAgain = strings[155];
        public final win win = new win() {
        };
    }

    /**
     * Slots 146 to 151. Several of these texts contain \n line breaks.
     */
    public abstract class doubleOrNothing {
        public final String exit = strings[146];
        public final String play = strings[147];
        public final String smallNoThanks = strings[148];
        public final String title = strings[149];
        public final String youCanWin = strings[150];
        public final String youWon = strings[151];
    }

    /**
     * Slots 143 to 145 plus the per-language day(int). This is the PSLocale-level type, not the
     * lobby.dailyBonus type.
     */
    public abstract class dailyBonus {
        public abstract String day(int dayNum);

        public final String subTitle = strings[143];
        public final String title = strings[144];
        public final String yesterdayFriends = strings[145];
    }

    /**
     * Slots 137 to 142 and rows 10 and 11.
     */
    public abstract class currencyStore {
        public final String buy = strings[137];
        public final String coinsStore = strings[138];
        public final String creditsStore = strings[139];
        public final String discount = strings[140];
        public final String[] freeCoins = stringArrays[10];
        public final String[] paySMS = stringArrays[11];
        public final String searchingPackages = strings[141];
        public final String usesAmount = strings[142];
    }

    /**
     * Slots 118 to 136 and rows 4 to 9, plus three per-language texts. The nested title takes
     * slots 135 and 136.
     */
    public abstract class createGame {
        public abstract String disconnectedFriends(int n);

        public abstract String roundGame(int amount);

        public abstract String pointsGame(int amount);

        /**
         * Slots 135 and 136, built below as createGame.title.
         */
        public abstract class title {
            public final String create = strings[135];
            public final String game = strings[136];
        }

        public final String bet = strings[118];
        public final String coins = strings[119];
        public final String configErrorInfoTitle = strings[120];
        public final String facebookChallenge = strings[121];
        public final String fastGame = strings[122];
        public final String fastGameInfoTitle = strings[123];
        public final String invite = strings[124];
        public final String moreCoinsButton = strings[125];
        public final String notEnoughCoins = strings[126];
        public final String numPlayers = strings[127];
        public final String pairGame = strings[128];
        public final String pairGameInfoTitle = strings[129];
        public final String playWithFriends = strings[130];
        public final String privateGame = strings[131];
        public final String privateGameInfoTitle = strings[132];
        public final String roundGameInfoTitle = strings[133];
        public final String save = strings[134];
        public final title title = new title() {
        };

        /**
         * Six consecutive rows, 4 to 9, each with its own length. In all three tables row 6 is the
         * only one that ends with the game name.
         */
        public final String[] configErrorInfo = stringArrays[4];
        public final String[] fastGameInfo = stringArrays[5];
        public final String[] noFriends = stringArrays[6];
        public final String[] pairGameInfo = stringArrays[7];
        public final String[] privateGameInfo = stringArrays[8];
        public final String[] roundGameInfo = stringArrays[9];
    }

    /**
     * Slots 109 to 117.
     */
    public abstract class connection {
        public final String changingLounge = strings[109];
        public final String error = strings[110];
        public final String facebookExpired = strings[111];
        public final String kickedIdle = strings[112];
        public final String loading = strings[113];
        public final String lost = strings[114];
        public final String maintenance = strings[115];
        public final String oldVersion = strings[116];
        public final String reconnecting = strings[117];
    }

    /**
     * Single slot 108.
     */
    public abstract class confirmDialog {
        public final String defaultTitle = strings[108];
    }

    /**
     * Slots 89 to 107 plus pointsThisWeek. The nested button group takes 90 to 95, between andSth
     * at 89 and coins at 96.
     */
    public abstract class common {
        public abstract String pointsThisWeek(String points);

        /**
         * Slots 90 to 95. This is a different type from game.button, even though both are named
         * button.
         */
        public abstract class button {
            public final String accept = strings[90];
            public final String cancel = strings[91];
            public final String no = strings[92];
            public final String noThanks = strings[93];
            public final String retry = strings[94];
            public final String yes = strings[95];
        }

        public final String andSth = strings[89];
        public final button button = new button() {
        };
        public final String coins = strings[96];
        public final String comingSoon = strings[97];
        public final String credits = strings[98];
        public final String day = strings[99];
        public final String days = strings[100];
        public final String doNotShowAgain = strings[101];
        public final String exit = strings[102];
        public final String hour = strings[103];
        public final String hours = strings[104];
        public final String match = strings[105];
        public final String matches = strings[106];
        public final String notEnoughCoins = strings[107];
    }

    /**
     * Single slot 88.
     */
    public abstract class chat {
        public final String disable = strings[88];
    }

    /**
     * Rows 1 to 3 and slot 87.
     */
    public abstract class challengedDialog {
        public final String[] challenge = stringArrays[1];
        /**
         * The leading zero makes 02 and 03 octal literals. They equal rows 2 and 3, but the same
         * style would fail to compile for 08 or 09.
         */
        public final String[] message = stringArrays[02];
        public final String[] request = stringArrays[03];
        public final String title = strings[87];
    }

    /**
     * Slots 84 to 86.
     */
    public abstract class cardGiftDialog {
        public final String cards = strings[84];
        public final String get = strings[85];
        public final String hasGifted = strings[86];
    }

    /**
     * Row 0 and slot 83.
     */
    public abstract class campaign2x1 {
        public final String[] promotext = stringArrays[0];
        public final String timelefttext = strings[83];
    }

    /**
     * Slots 78 to 82.
     */
    public abstract class bingoWinOtherRoom {
        public final String bingo = strings[78];
        public final String doubleLine = strings[79];
        public final String doubleLine2 = strings[80];
        public final String line = strings[81];
        public final String youWon = strings[82];
    }

    /**
     * Slots 76 and 77.
     */
    public abstract class bingoTimer {
        public final String buyAuto = strings[76];
        public final String nextGame = strings[77];
    }

    /**
     * Slots 68 to 75 plus two per-language methods. Declaring those abstract methods among the
     * fields does not affect the order in which the fields are initialized.
     */
    public abstract class bingoRoomCover {
        public final String cards = strings[68];
        public final String cost = strings[69];
        public final String needLevel = strings[70];
        public final String needVip = strings[71];
        public abstract String needCoins(int n);
        public final String playing = strings[72];
        public final String pot = strings[73];
        public final String unlock = strings[74];
        public final String unlockNow = strings[75];
        public abstract String needPrize(int n);
    }

    /**
     * Slots 66 and 67.
     */
    public abstract class bingoInfo {
        public final String line = strings[66];
        public final String lines = strings[67];
    }

    /**
     * Slots 59 to 65.
     */
    public abstract class bingoGiftCardsDialog {
        public final String all = strings[59];
        public final String cards = strings[60];
        public final String friends = strings[61];
        public final String gift = strings[62];
        public final String giftCards = strings[63];
        public final String selectAll = strings[64];
        public final String total = strings[65];
    }

    /**
     * Slots 57 and 58 plus the per-language hasWon.
     */
    public abstract class bingoGameEndDialog {
        public abstract String hasWon(String prizes, int coins);

        public final String giftCards = strings[57];
        public final String share = strings[58];
    }

    /**
     * Slots 44 to 56 plus two per-language methods.
     */
    public abstract class bingoGameBuyWidget {
        public abstract String gifted(int n);

        public abstract String maxCards(int max);

        public final String autoBuy = strings[44];
        public final String autoBuyTab = strings[45];
        public final String cancelReminder = strings[46];
        public final String cards = strings[47];
        public final String cardsNextGame = strings[48];
        public final String games = strings[49];
        public final String giftCards = strings[50];
        public final String luckyBall = strings[51];
        public final String luckyBallNoCards = strings[52];
        public final String manualTab = strings[53];
        public final String perGame = strings[54];
        public final String save = strings[55];
        public final String total = strings[56];
    }

    /**
     * Slots 38 to 43.
     */
    public abstract class bingoExtraBall {
        public final String exit = strings[38];
        public final String loss = strings[39];
        public final String play = strings[40];
        public final String subtitle = strings[41];
        public final String title = strings[42];
        public final String win = strings[43];
    }

    /**
     * Slots 20 to 37, eighteen room names. Several are the same in all three tables, and others,
     * such as slot 23, are translated.
     */
    public abstract class bingoCities {
        public final String barcelona = strings[20];
        public final String buenosAires = strings[21];
        public final String carnaval = strings[22];
        public final String christmas = strings[23];
        public final String highRoller = strings[24];
        public final String lasVegas = strings[25];
        public final String love = strings[26];
        public final String madrid = strings[27];
        public final String mexico = strings[28];
        public final String miami = strings[29];
        public final String newYork = strings[30];
        public final String rioDeJaneiro = strings[31];
        public final String sales = strings[32];
        public final String santiagoDeChile = strings[33];
        public final String saoPaulo = strings[34];
        public final String social = strings[35];
        public final String turbo = strings[36];
        public final String vip = strings[37];
    }

    /**
     * Slots 17 to 19. Each of these texts starts with a space in all three tables, so it can
     * follow a number directly.
     */
    public abstract class bingoCardWidget {
        public abstract String numbers(int n);

        public final String forBingo = strings[17];
        public final String forLine = strings[18];
        public final String forTwoLines = strings[19];
    }

    /**
     * Slots 14 to 16.
     */
    public abstract class bingoBuyButtonWidget {
        public final String card = strings[14];
        public final String cards = strings[15];
        public final String gifted = strings[16];
    }

    /**
     * No table slots. All three texts come from the per-language overrides.
     */
    public abstract class bingoAutoBuyNotification {
        public abstract String cardsWereBought(int numBought, int cardPrize);

        public abstract String enoughCoins(int numBought, int cardPrize, String roomName);

        public abstract String notEnoughCoins(int numBought, int cardPrize, String roomName);
    }

    /**
     * Single slot 13.
     */
    public abstract class bingo {
        public final String jobCards = strings[13];
    }

    /**
     * Slots 8 to 12 hold name and path pieces such as "loading/en" and a language code, not
     * display sentences.
     */
    public abstract class assets {
        /**
         * This nested lobby type shadows the PSLocale section lobby inside assets, so assets.lobby
         * has only buttonSkin and logo.
         */
        public abstract class lobby {
            public final String buttonSkin = strings[11];
            public final String logo = strings[12];
        }

        /**
         * Likewise shadows the outer endGame type inside assets. It reads only slot 8.
         */
        public abstract class endGame {
            public final String youWin = strings[8];
        }

        public final String langCode = strings[9];
        public final String loadingSkin = strings[10];
        public final endGame endGame = new endGame() {
        };
        public final lobby lobby = new lobby() {
        };
    }

    /**
     * Slots 5 to 7.
     */
    public abstract class amazonPackets {
        public final String close = strings[5];
        public final String errorText = strings[6];
        public final String title = strings[7];
    }

    /**
     * No table slots. popupText is supplied per language.
     */
    public abstract class amazonInstall {
        public abstract String popupText(int amount);
    }

    /**
     * Slots 2 to 4.
     */
    public abstract class amazonError {
        public final String close = strings[2];
        public final String text = strings[3];
        public final String title = strings[4];
    }

    /**
     * Slots 0 and 1 plus the per-language skipAfter.
     */
    public abstract class advert {
        public abstract String skipAfter(int sec);

        public final String noAdvert = strings[0];
        public final String skip = strings[1];
    }

    /**
     * A private static helper, reachable only inside PSLocale. The factories call eq(int, int) and
     * capitalize from it.
     */
    private static class Builtins {
        /**
         * Calls equals on s1, so a null first argument throws NullPointerException, while a null
         * second argument just gives false.
         */
        private static boolean eq(String s1, String s2) {
            return s1.equals(s2);
        }
        private static boolean eq(char c1, char c2) {
            return c1 == c2;
        }
        /**
         * Used for the singular and plural choices. Only an exact match with 1 selects the
         * singular text.
         */
        private static boolean eq(int x1, int x2) {
            return x1 == x2;
        }
        /**
         * Plain == on doubles, so NaN never equals anything, itself included, while 0.0 and -0.0
         * compare equal.
         */
        private static boolean eq(double d1, double d2) {
            return d1 == d2;
        }
        private static boolean eq(boolean b1, boolean b2) {
            return b1 == b2;
        }
        /**
         * String.toUpperCase() with no argument follows the device's default locale, so the result
         * can vary with system settings.
         */
        private static String toUpper(String s) {
            return s.toUpperCase();
        }
        /**
         * Same as toUpper: it uses the default locale's case rules.
         */
        private static String toLower(String s) {
            return s.toLowerCase();
        }
        /**
         * Upper-cases only the first char and leaves the rest untouched, so "bingo" becomes
         * "Bingo" and "aBC" becomes "ABC". An empty string is returned as it is, and null throws
         * NullPointerException at s.length().
         */
        private static String capitalize(String s) {
            return (s.length() >= 1) ? Character.toUpperCase(s.charAt(0)) + s.substring(1) : s;
        }
    }
}
